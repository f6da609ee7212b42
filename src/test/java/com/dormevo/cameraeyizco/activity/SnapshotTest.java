/*
 * Takes a snapshot from the live view twice, first with external storage unmounted and then
 * mounted. The unmounted click must only raise the toast asking for the SD card. After its saved
 * toast appears, the mounted click must leave exactly one non-empty file in the image folder. It
 * must also leave one picture row for the camera, whose filepath is that file's absolute path. The
 * file count is checked only after both clicks, so the first click writing a file would also fail
 * the test.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DataBaseHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The frames become RGB_565 bitmaps, which only the native graphics copy pixels into. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapshotTest extends AppTestCase {

    @Test
    public void captureSavesAndListsThePictureOrAsksForTheSdCard() {
        ActivityRealTimePreview live = LiveViewTest.openLiveView();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        live.findViewById(R.id.layout_preview_capture_id).performClick();
        assertEquals(live.getString(R.string.local_picture_show_sd), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        live.findViewById(R.id.layout_preview_capture_id).performClick();
        String ok = live.getString(R.string.local_picture_ok);
        // Saving does not finish within the click, so the test polls for the toast instead of
        // asserting at once.
        waitFor("the saved toast", () -> ok.equals(ShadowToast.getTextOfLatestToast()));
        File[] pictures = new File(Environment.getExternalStorageDirectory(), SystemValue.ImagePath).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
        Cursor rows = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).queryAllPicture(LiveViewTest.DID);
        assertTrue(rows.moveToFirst());
        assertEquals(pictures[0].getAbsolutePath(), rows.getString(rows.getColumnIndex("filepath")));
        assertEquals(1, rows.getCount());
        rows.close();
    }
}
