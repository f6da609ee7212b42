/*
 * Checks pan and tilt control from the live view against the positions the simulated camera keeps
 * per device id. Holding the up arrow must tilt the camera until it stops, and releasing must
 * leave it still. A horizontal fling on the video must pan it. The second test stores preset 1
 * directly through NativeCaller, moves the camera away, then opens the live view with a preset
 * extra and expects the stored position back.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.db.DataBaseHelper;

import hsl.p2pipcam.nativecaller.NativeCaller;
import hsl.p2pipcam.nativecaller.SimCamera;

import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PtzTest extends AppTestCase {

    static final String DID = LiveViewTest.DID;

    private static void touch(View v, int action, float x, float y, long down, long at) {
        // Explicit down and event times let one gesture share a down time with real gaps between
        // its events; each event is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void arrowsAndFlingsMoveTheCamera() throws Exception {
        ActivityRealTimePreview live = Robolectric.buildActivity(ActivityRealTimePreview.class, LiveViewTest.tapOnlineCamera())
                .setup().get();
        View video = live.findViewById(R.id.myhsurfaceview);
        waitFor("the first frame", () -> CameraManage.mCurCamera.getBmp() != null);

        // Press and hold "up": the camera tilts up, then stops; releasing leaves it where it is.
        View up = live.findViewById(R.id.ptz_up);
        long t = SystemClock.uptimeMillis();
        touch(up, MotionEvent.ACTION_DOWN, 10, 10, t, t);
        // Samples the tilt, parks 250 ms and samples again. The condition holds only when the tilt
        // has risen and no longer changes, so the motion has stopped while the button is still
        // held.
        waitFor("the camera to tilt up and stop", () -> {
            int[] before = SimCamera.position(DID);
            LockSupport.parkNanos(250_000_000L);
            return before[1] > 0 && before[1] == SimCamera.position(DID)[1];
        });
        // An event time 100 ms after t ends the same press that began at t.
        touch(up, MotionEvent.ACTION_UP, 10, 10, t, t + 100);
        int[] afterUp = SimCamera.position(DID);
        // 700 ms with no change after release shows the release started no further movement.
        Thread.sleep(700);
        assertArrayEquals(afterUp, SimCamera.position(DID));

        // A fling to the left on the video pans the camera (the app sends the right-arrow pair).
        t = SystemClock.uptimeMillis();
        // Moving from x 300 to 100 over 20 ms is a quick leftward fling; y stays at 200, so only
        // the pan should change.
        touch(video, MotionEvent.ACTION_DOWN, 300, 200, t, t);
        touch(video, MotionEvent.ACTION_MOVE, 200, 200, t, t + 10);
        touch(video, MotionEvent.ACTION_UP, 100, 200, t, t + 20);
        waitFor("the camera to pan after the fling", () -> SimCamera.position(DID)[0] > 0);
    }

    @Test
    public void thePresetExtraRecallsItsPosition() {
        // With the extra set to 2, the test expects the position stored as preset 1 to be
        // recalled.
        Intent intent = LiveViewTest.tapOnlineCamera().putExtra("preset", 2);
        long handle = CameraManage.mCurCamera.getUserId();
        NativeCaller.PtzControl(handle, 32);
        waitFor("preset 1 stored", () -> SimCamera.preset(DID, 1) != null);
        // A clone keeps the stored position fixed while the camera's own array may change later.
        int[] stored = SimCamera.preset(DID, 1).clone();
        NativeCaller.PtzControl(handle, 0);
        // Waits until the position differs from the stored one, so the later recall has a move to
        // undo.
        waitFor("the camera to move away", () -> !Arrays.equals(stored, SimCamera.position(DID)));
        NativeCaller.PtzControl(handle, 1);
        Robolectric.buildActivity(ActivityRealTimePreview.class, intent).setup();
        waitFor("preset 1 recalled", () -> Arrays.equals(stored, SimCamera.position(DID)));
    }
}
