/*
 * Drives the live view end to end on the simulated camera and holds the steps the other live-view
 * tests share. tapOnlineCamera stores a camera row and taps it once the list shows it online.
 * openLiveView launches the preview with that intent and waits for video, and touch sends a single
 * pointer event. The tests here swipe the control pages, reconnect the stream, and check that a
 * parameter reply shows no picture toast.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.camera.MyRender;
import com.dormevo.cameraeyizco.db.DataBaseHelper;
import com.dormevo.cameraeyizco.views.JazzyViewPager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The frames become RGB_565 bitmaps, which only the native graphics copy pixels into. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewTest extends AppTestCase {

    /**
     * Other test classes reuse this device id, and the simulated camera's state is looked up by
     * it.
     */
    static final String DID = "SIMC-000101-ABCDE";

    /** Stores the camera, starts the Home tab, waits for it online and taps its row: the live view's intent. */
    static Intent tapOnlineCamera() {
        // The row's values go straight to createCamera; the tests rely on its id being DID so the
        // simulated camera answers for it.
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).createCamera("Living room",
                DID, "admin", "admin", "", "group", 0, 1, 512, 10, 1, 384, 15, 1, 128, 10);
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.lstCaremaResult);
        waitFor("the camera online in the list", () -> listText(list, R.id.camera_item_status).equals(main.getString(R.string.pp_status_online)));
        // Header views take the first list positions, so the first camera row sits at index
        // getHeaderViewsCount().
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityRealTimePreview.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the live view of the online camera and waits for the video. */
    static ActivityRealTimePreview openLiveView() {
        ActivityRealTimePreview live = Robolectric.buildActivity(ActivityRealTimePreview.class, tapOnlineCamera()).setup().get();
        View spinner = live.findViewById(R.id.reconnect_bnt);
        // The hidden reconnect spinner alone is not enough; a bitmap on the current camera shows
        // that a frame actually arrived.
        waitFor("the video", () -> spinner.getVisibility() == View.GONE && CameraManage.mCurCamera.getBmp() != null);
        return live;
    }

    static void touch(View v, int action, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 50, 0));
    }

    @Test
    public void videoShowsPagesSwipeAndReconnectBringsTheVideoBack() {
        ActivityRealTimePreview live = openLiveView();

        JazzyViewPager pages = (JazzyViewPager) live.findViewById(R.id.camera_flip_viewPager);
        // The pager is measured and laid out by hand at 480x200 so a drag has a page width to
        // cross.
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 200);
        touch(pages, MotionEvent.ACTION_DOWN, 400);
        // Drags left from 400 to 40 in steps of 40, 10 ms apart, so the gesture has both distance
        // (360 of 480 px) and speed to settle on page index 1.
        for (int x = 360; x >= 40; x -= 40) {
            SystemClock.sleep(10);
            touch(pages, MotionEvent.ACTION_MOVE, x);
        }
        touch(pages, MotionEvent.ACTION_UP, 40);
        waitFor("the PTZ page", () -> pages.getCurrentItem() == 1);

        Camera cam = CameraManage.mCurCamera;
        // Keeping the old handle lets the wait tell the new stream from the old one: a reconnect
        // must give a different positive user id.
        long before = cam.getUserId();
        live.findViewById(R.id.reconnect_bnt).performClick();
        waitFor("the new stream", () -> cam.getUserId() > 0 && cam.getUserId() != before && cam.isOnline() && cam.isPlay());
        int[] frames = {0};
        cam.getRender().setListener(new MyRender.RenderListener() {
            public void initComplete(int size, int width, int height) {
            }

            public void takePicture(byte[] imageBuffer, int width, int height) {
                frames[0]++;
            }
        });
        // The counter only rises through the listener's takePicture once the take-picture flag is
        // set, so a rise shows the new stream rendered a frame.
        cam.getRender().setTakePicture(true);
        waitFor("a frame of the new stream", () -> frames[0] > 0);
        assertEquals(View.GONE, live.findViewById(R.id.reconnect_bnt).getVisibility());
    }

    @Test
    public void aParameterReportShowsNoPictureToast() {
        ActivityRealTimePreview live = openLiveView();
        // The reply goes straight into the bridge's callback for the current handle. Idling the
        // main looper first makes any toast it posts visible before the check.
        bridge.CallBack_GetParam(CameraManage.mCurCamera.getUserId(), 8229, "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast(live.getString(R.string.local_picture_fail)));
    }
}
