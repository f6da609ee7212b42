/*
 * Checks recording from the live view with external storage mounted. The first tap shows the
 * record bar and starts a timer. By 00:00:02, exactly one non-empty AVI named after the device id
 * and a timestamp must exist in the video folder. The second tap hides the bar and ends recording,
 * and the file must stop growing.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.config.SystemValue;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The frames become RGB_565 bitmaps, which only the native graphics copy pixels into. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordTest extends AppTestCase {

    @Test
    public void recordWritesTheVideoWhileTheTimerRunsUntilTheSecondTap() throws Exception {
        // Marks external storage mounted, since the recording is looked for under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityRealTimePreview live = LiveViewTest.openLiveView();
        View record = live.findViewById(R.id.layout_preview_record_id);
        TextView timer = (TextView) live.findViewById(R.id.txt_record_time);

        record.performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.layout_record_id).getVisibility());
        waitFor("the timer", () -> timer.getText().toString().equals("00:00:02"));
        File[] videos = new File(Environment.getExternalStorageDirectory(), SystemValue.VideoPath).listFiles();
        assertEquals(1, videos.length);
        // The name is the device id, then !LOD_, eight digits, an underscore, six digits and .avi;
        // the digits are not checked against the clock.
        assertTrue(videos[0].getName(), videos[0].getName().matches(LiveViewTest.DID + "!LOD_\\d{8}_\\d{6}\\.avi"));
        assertTrue(videos[0].length() > 0);

        record.performClick();
        assertEquals(View.GONE, live.findViewById(R.id.layout_record_id).getVisibility());
        assertFalse(CameraManage.mCurCamera.isRecording());
        long size = videos[0].length();
        Thread.sleep(400);
        // An unchanged length 400 ms after the second tap shows nothing writes to the file any
        // more.
        assertEquals(size, videos[0].length());
    }
}
