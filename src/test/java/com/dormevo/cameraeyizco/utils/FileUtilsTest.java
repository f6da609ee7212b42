/*
 * Checks the per-camera thumbnail. Saving twice for one camera keeps one row and returns the later
 * bitmap, and another camera's thumbnail is kept apart.
 */
package com.dormevo.cameraeyizco.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dormevo.cameraeyizco.db.DataBaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {

    private final DataBaseHelper helper = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void closeDatabase() {
        helper.close();
    }

    /**
     * A square of one colour, so its size alone tells which save came back.
     */
    private static Bitmap picture(int size, int color) {
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        return bmp;
    }

    @Test
    public void thumbnailKeepsOneRowPerCameraAndGivesBackTheLatest() {
        assertNull(FileUtils.getFirstPic("CAM-1", helper));
        FileUtils.saveBmpToSDcard("CAM-1", picture(8, Color.RED), helper);
        // The second save for CAM-1 replaces the first rather than adding a row.
        FileUtils.saveBmpToSDcard("CAM-1", picture(16, Color.BLUE), helper);
        FileUtils.saveBmpToSDcard("CAM-2", picture(4, Color.RED), helper);

        Cursor rows = helper.queryFirstpic("CAM-1");
        assertEquals(1, rows.getCount());
        rows.close();
        Bitmap latest = FileUtils.getFirstPic("CAM-1", helper);
        // Width 16 belongs to the second save, so the latest bitmap wins.
        assertEquals(16, latest.getWidth());
        // CAM-2's 4-pixel picture is untouched by CAM-1's saves.
        assertEquals(4, FileUtils.getFirstPic("CAM-2", helper).getWidth());
    }
}
