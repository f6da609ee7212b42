package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;

import hsl.p2pipcam.nativecaller.SimCamera;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullScreenTest extends AppTestCase {

    @Test
    public void fullScreenShowsTheStreamAndFlipsThePicture() throws Exception {
        ActivityController<ActivityRealTimePreview> live =
                Robolectric.buildActivity(ActivityRealTimePreview.class, LiveViewTest.tapOnlineCamera()).setup();
        Camera cam = CameraManage.mCurCamera;
        waitFor("the video", () -> cam.getBmp() != null);

        live.get().findViewById(R.id.layout_fullscreen_id).performClick();
        Intent next = shadowOf(live.get()).getNextStartedActivity();
        assertEquals(ActivityFullScreen.class.getName(), next.getComponent().getClassName());
        live.pause().stop().destroy();

        ActivityFullScreen full = Robolectric.buildActivity(ActivityFullScreen.class, next).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, full.getRequestedOrientation());
        View spinner = full.findViewById(R.id.reconnect_bnt);
        waitFor("the stream in full screen", () -> cam.isPlay() && cam.getRender().getWidth() == 640
                && spinner.getVisibility() == View.GONE);

        full.findViewById(R.id.main_tv_camera_menu_2).performClick();
        waitFor("the flip parameter", () -> SimCamera.state(PtzTest.DID, 8230).contains("\"5\""));
        assertEquals(3, new JSONObject(SimCamera.state(PtzTest.DID, 8230)).getInt("5"));
    }
}
