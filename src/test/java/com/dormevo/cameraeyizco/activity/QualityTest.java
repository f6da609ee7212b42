/*
 * Checks the live view's quality control. The camera starts at rate 1 with 320-wide frames. One
 * click must move it to rate 2, stop any recording and hide the record bar, and keep playing.
 * Frames must then come down to 160 wide while the simulated camera receives parameters 17, 20 and
 * 23 under 8230.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;

import hsl.p2pipcam.nativecaller.SimCamera;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QualityTest extends AppTestCase {

    @Test
    public void theQualityButtonRestartsTheStreamAtTheNextRateAndSendsItsBitRate() throws Exception {
        ActivityRealTimePreview live = Robolectric.buildActivity(ActivityRealTimePreview.class, LiveViewTest.tapOnlineCamera())
                .setup().get();
        Camera cam = CameraManage.mCurCamera;
        waitFor("the video at rate 1", () -> cam.getBmp() != null && cam.getRender().getWidth() == 320);

        // Recording starts first so the test can show that the quality change ends it.
        live.findViewById(R.id.layout_preview_record_id).performClick();
        // This click alone produces the rate, recording, bar and frame-size changes checked below.
        live.findViewById(R.id.layout_preview_picture_id).performClick();

        assertEquals(2, cam.getRate());
        assertFalse(cam.isRecording());
        assertEquals(View.GONE, live.findViewById(R.id.layout_record_id).getVisibility());
        assertTrue(cam.isPlay());
        waitFor("frames at the smallest size", () -> cam.getRender().getWidth() == 160);
        // Rate 2's keyframe, bit-rate and mode parameters (17, 20, 23) reach the camera.
        waitFor("the bit-rate parameters", () -> {
            try {
                JSONObject p = new JSONObject(SimCamera.state(PtzTest.DID, 8230));
                return p.has("17") && p.has("20") && p.has("23");
            } catch (Exception e) {
                return false;
            }
        });
    }
}
