/*
 * Drives the long-press menu of a camera row on the Home tab: arming, at-home, disarming and
 * deleting. Each step is checked both in the row's mode icon and in the simulated camera's state.
 * sensors() reads that state as JSON from SimCamera, row() lays out the list and finds the
 * camera's row, and menu() long-presses the row and clicks one item of the dialog it opens. The
 * list field must be set before row() or modeImage() is used.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DataBaseHelper;

import hsl.p2pipcam.nativecaller.NativeCaller;
import hsl.p2pipcam.nativecaller.SimCamera;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CameraMenuTest extends AppTestCase {

    private static final String DID = "SIMC-000101-ABCDE";

    private ListView list;

    /**
     * A parse failure becomes a test failure, so callers and lambdas need not handle a checked
     * exception.
     */
    private static JSONObject sensors() {
        try {
            return new JSONObject(SimCamera.state(DID, 12546));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A missing workmode field reads as 0 through optInt.
     */
    private static int workmode() {
        return sensors().optInt("workmode");
    }

    /**
     * Laying out the ListView creates its rows. The row is the parent of the first item icon
     * found, and null means no camera row is shown.
     */
    private View row() {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View icon = list.findViewById(R.id.camera_item_icon);
        return icon == null ? null : (View) icon.getParent();
    }

    private int modeImage() {
        ImageView mode = (ImageView) row().findViewById(R.id.camera_item_mode);
        // Compares by resource id: getCreatedFromResId tells which drawable the icon was built
        // from.
        return shadowOf(mode.getDrawable()).getCreatedFromResId();
    }

    /** Long-presses the camera's row and picks an item of the menu it opens. */
    private void menu(int item) {
        // performLongClick returns true only if a listener handled it, so this fails when the row
        // has no menu.
        assertTrue(row().performLongClick());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(item).performClick();
    }

    @Test
    public void armAtHomeDisarmSetTheWorkModeAndDeleteRemovesTheCamera() throws Exception {
        SystemValue.CamManage.AddCamera("Living room", DID, "admin", "admin", "", 0, "group");
        Camera cam = SystemValue.CamManage.getCamera(DID);
        waitFor("the camera to come online", cam::isOnline);
        // A door sensor paired earlier in slot 2, set to sound in at-home mode.
        NativeCaller.SetParam(cam.getUserId(), 12547, "{\"learnsit\":2,\"sitname02\":\"Door\",\"sitscense02\":1}");
        // Slot 2's id stays 00-00-00 until the pairing is taken, so polling it waits for the
        // pairing.
        waitFor("the sensor to pair", () -> !sensors().optJSONArray("sit").optJSONObject(2).optString("id").equals("00-00-00"));

        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        list = (ListView) main.findViewById(R.id.lstCaremaResult);
        // The row must exist and the camera's sensor list must have more than two entries, so slot
        // 2 is loaded before the menu is used.
        waitFor("the row and the camera's sensors", () -> row() != null && cam.arrayList.size() > 2);
        // Before any menu choice the row shows cefang.
        assertEquals(R.drawable.cefang, modeImage());

        // nav_tab1_2 sets work mode 1, shown as bufang.
        menu(R.id.nav_tab1_2);
        waitFor("the list to show armed", () -> modeImage() == R.drawable.bufang);
        assertEquals(1, workmode());

        // nav_tab1_1 sets work mode 2, shown as cefang, and the camera object follows.
        menu(R.id.nav_tab1_1);
        waitFor("the list to show at home", () -> modeImage() == R.drawable.cefang);
        assertEquals(2, workmode());
        assertEquals(2, cam.workmode);

        // nav_tab1_3 sets mode 0; the camera object's field is polled because no icon is checked
        // for it.
        menu(R.id.nav_tab1_3);
        waitFor("the camera to confirm disarmed", () -> cam.workmode == 0);
        assertEquals(0, workmode());

        // nav_tab2_3 asks before deleting, and the camera stays checked in the manager while the
        // dialog is open.
        menu(R.id.nav_tab2_3);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(SystemValue.CamManage.isCheckCam(DID));
        ask.findViewById(R.id.bt_delcam_ok).performClick();
        // Confirming removes the row, closes the dialog, drops the camera from the manager, shows
        // the add-device prompt and deletes its stored row.
        waitFor("the list to empty", () -> row() == null);
        assertFalse(ask.isShowing());
        assertNull(SystemValue.CamManage.getCamera(DID));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_add_dev_id).getVisibility());
        Cursor c = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).fetchAllCameras();
        assertEquals(0, c.getCount());
        c.close();
    }
}
