/*
 * Drives the QR route for adding a camera end to end under Robolectric. The add screen starts the
 * scan screen, and a built preview frame carrying a QR code is fed to the phone camera. The
 * decoded DID then flows back as an activity result into the camera form. Each hop is a started
 * intent that the test builds into the next activity, and each result is handed back by hand with
 * receiveResult, so the steps must follow the screens' own order.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DataBaseHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

public class AddCameraScanTest extends AppTestCase {

    @Test
    public void aQrCodeSeenByThePhoneCameraAddsThatCamera() throws Exception {
        // setup() runs create, start and resume, so the view and its click handler exist before
        // the click.
        Activity add = Robolectric.buildActivity(ActivityAddDevice.class).setup().get();
        add.findViewById(R.id.layout_scan_add).performClick();
        Intent toScan = shadowOf(add).getNextStartedActivity();
        Activity scan = Robolectric.buildActivity(AddDeviceScanActivity.class, toScan).setup().get();

        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.scan_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        // The fake holder does not fire its callbacks itself; calling surfaceCreated on each
        // registered one is what lets the scan screen open the phone camera and start the preview
        // checked next.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The screen's own mCamera field, read by reflection, is the camera whose preview,
        // callback and release are checked below.
        Camera phoneCamera = ReflectionHelpers.getField(scan, "mCamera");
        assertTrue(shadowOf(phoneCamera).isPreviewing());

        // The phone camera sees a QR code holding the DID: an NV21 frame of its preview size.
        Camera.Size size = phoneCamera.getParameters().getPreviewSize();
        // The QR matrix is a square as tall as the frame, so it fits in the frame's left part.
        BitMatrix qr = new QRCodeWriter().encode("SIMC-000103-LMNPQ", BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 is a full luma plane followed by half as many interleaved chroma bytes: a 640x480
        // preview gives 307200 + 153600 = 460800 bytes. Filling with 128 leaves the chroma
        // neutral, and only the luma plane is drawn below.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and everything else 255; the x bound leaves the
                // columns to the right of the square white instead of reading them from the
                // matrix.
                nv21[y * size.width + x] = (byte) (x < qr.getWidth() && qr.get(x, y) ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback the screen registered, as the camera would.
        shadowOf(phoneCamera).invokePreviewCallback(nv21);
        waitFor("the scan to decode the frame", scan::isFinishing);
        // Once the decode has finished the screen, the phone camera must have been let go.
        assertTrue(shadowOf(phoneCamera).isReleased());

        // Forwards the scan screen's result to the add screen, which answers by starting the
        // camera form with the DID filled in.
        shadowOf(add).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Intent toForm = shadowOf(add).getNextStartedActivity();
        Activity form = Robolectric.buildActivity(AddCameraActivity.class, toForm).setup().get();
        assertEquals("SIMC-000103-LMNPQ", ((EditText) form.findViewById(R.id.add_edit_camera_id)).getText().toString());
        ((EditText) form.findViewById(R.id.add_edit_camera_name)).setText("Garage");
        ((EditText) form.findViewById(R.id.add_edit_camera_username)).setText("admin");
        ((EditText) form.findViewById(R.id.add_edit_camera_pwd)).setText("admin");
        form.findViewById(R.id.bt_add_dev_id).performClick();

        // The form's result reaches the add screen, and by then the camera is in the manager under
        // its new name and in the database.
        shadowOf(add).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("Garage", SystemValue.CamManage.getCamera("SIMC-000103-LMNPQ").getName());
        Cursor c = storedCamera("SIMC-000103-LMNPQ");
        c.close();
        // Being online shows the added camera was also connected, not only stored.
        waitFor("the camera to come online", () -> SystemValue.CamManage.getCamera("SIMC-000103-LMNPQ").isOnline());
        assertTrue(add.isFinishing());
    }
}
