/*
 * Tests the full-screen live view against the simulated camera, each test reaching it through
 * openFullScreen. That helper opens the live view for the online camera and clicks its full-screen
 * button, then builds ActivityFullScreen from the captured intent after tearing the live view
 * down. Native graphics mode is on for the whole class, where the helper expects a render width of
 * 640. The tests check landscape orientation and the flip value sent to the camera, that a new
 * quality stops recording and hides the record timer and talk button, and that status or parameter
 * callbacks raise no picture failure toast.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraErrorInfo;
import com.dormevo.cameraeyizco.camera.CameraManage;

import hsl.p2pipcam.nativecaller.SimCamera;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullScreenTest extends AppTestCase {

    /** Opens the live view, goes full screen from it and waits for the stream there. */
    private static ActivityFullScreen openFullScreen() {
        ActivityController<ActivityRealTimePreview> live =
                Robolectric.buildActivity(ActivityRealTimePreview.class, LiveViewTest.tapOnlineCamera()).setup();
        // The same camera object is followed across both screens.
        Camera cam = CameraManage.mCurCamera;
        waitFor("the video", () -> cam.getBmp() != null);

        // Robolectric records the started intent instead of launching it, so it is read back and
        // built by hand.
        live.get().findViewById(R.id.layout_fullscreen_id).performClick();
        Intent next = shadowOf(live.get()).getNextStartedActivity();
        assertEquals(ActivityFullScreen.class.getName(), next.getComponent().getClassName());
        live.pause().stop().destroy();

        ActivityFullScreen full = Robolectric.buildActivity(ActivityFullScreen.class, next).setup().get();
        View spinner = full.findViewById(R.id.reconnect_bnt);
        // Playing, a 640 pixel wide render and the reconnect view gone together mark the stream as
        // running in full screen.
        waitFor("the stream in full screen", () -> cam.isPlay() && cam.getRender().getWidth() == 640
                && spinner.getVisibility() == View.GONE);
        return full;
    }

    @Test
    public void fullScreenShowsTheStreamAndFlipsThePicture() throws Exception {
        ActivityFullScreen full = openFullScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, full.getRequestedOrientation());

        full.findViewById(R.id.main_tv_camera_menu_2).performClick();
        // Code 8230's state is polled as text until key "5" appears; the next line then requires
        // its value to be 3.
        waitFor("the flip parameter", () -> SimCamera.state(PtzTest.DID, 8230).contains("\"5\""));
        assertEquals(3, new JSONObject(SimCamera.state(PtzTest.DID, 8230)).getInt("5"));
    }

    @Test
    public void aNewQualityHidesTheRecordTimerAndTheTalkButtonOfWhatItStopped() {
        ActivityFullScreen full = openFullScreen();
        // These two clicks must leave the menu_5 view visible before the quality change.
        full.findViewById(R.id.main_tv_camera_menu_1).performClick();
        full.findViewById(R.id.main_tv_camera_menu_7).performClick();
        assertEquals(View.VISIBLE, full.findViewById(R.id.main_tv_camera_menu_5).getVisibility());

        // After menu_4 recording must be off and both views gone.
        full.findViewById(R.id.main_tv_camera_menu_4).performClick();
        assertFalse(CameraManage.mCurCamera.isRecording());
        assertEquals(View.GONE, full.findViewById(R.id.layout_record_id).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.main_tv_camera_menu_5).getVisibility());
    }

    @Test
    public void aStatusOrParameterReportShowsNoPictureToast() {
        ActivityFullScreen full = openFullScreen();
        long handle = CameraManage.mCurCamera.getUserId();
        // Both callbacks are injected straight through the bridge with the current handle, then
        // the looper is idled so their handling reaches the screen.
        bridge.CallBack_GetParam(handle, 8229, "{}");
        bridge.CallBack_Event(handle, CameraErrorInfo.CAMERA_ERROR_CONNECT_ERRER);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast(full.getString(R.string.local_picture_fail)));
    }
}
