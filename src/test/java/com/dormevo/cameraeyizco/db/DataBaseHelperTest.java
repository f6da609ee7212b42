/*
 * Checks the database helper against the application's database. Camera rows must read back by
 * column position, deleting a camera must clear its pictures and alarm log, and picture and video
 * rows must be told apart by type. Each test closes the helper afterwards.
 */
package com.dormevo.cameraeyizco.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBaseHelperTest {

    private final DataBaseHelper helper = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void closeDatabase() {
        helper.close();
    }

    @Test
    public void cameraRowComesBackInTheColumnOrderTheCameraListReads() {
        // Distinct values in the leading arguments let each column position below be tied to one
        // argument.
        helper.createCamera("Door", "CAM-1", "admin", "pw", "127.0.0.2", "g", 81,
                1, 512, 10, 1, 384, 15, 1, 128, 10);
        Cursor c = helper.fetchAllCameras();
        assertTrue(c.moveToFirst());
        assertEquals("Door", c.getString(1));
        assertEquals("CAM-1", c.getString(2));
        assertEquals("admin", c.getString(3));
        assertEquals("pw", c.getString(4));
        // 81 is the seventh argument yet is read at index 6, so from there on column order does
        // not follow argument order one to one.
        assertEquals(81, c.getInt(6));
        assertEquals(512, c.getInt(9));
        // The last argument, 10, is read at index 16, the highest position the camera list relies
        // on here.
        assertEquals(10, c.getInt(16));
        c.close();
    }

    @Test
    public void deleteCameraAlsoRemovesItsPicturesAndAlarmLog() {
        helper.createCamera("Door", "CAM-1", "admin", "pw", "", "", 0, 1, 512, 10, 1, 384, 15, 1, 128, 10);
        helper.createVideoOrPic("CAM-1", "/p/a.jpg", DataBaseHelper.TYPE_PICTURE, "2020-01-01", "");
        helper.insertAlarmLogToDB("CAM-1", "motion", "2020-01-01 10:00");
        // The picture and alarm-log rows go with the camera, since all three queries come back
        // empty afterwards.
        assertTrue(helper.deleteCamera("CAM-1"));
        Cursor pictures = helper.queryAllPicture("CAM-1");
        Cursor log = helper.queryAllAlarmLog("CAM-1");
        Cursor cameras = helper.fetchAllCameras();
        assertEquals(0, pictures.getCount());
        assertEquals(0, log.getCount());
        assertFalse(cameras.moveToFirst());
        pictures.close();
        log.close();
        cameras.close();
    }

    @Test
    public void videosOfADateComeBackByTheTypeAskedFor() {
        helper.createVideoOrPic("CAM-1", "/p/a.png", DataBaseHelper.TYPE_PICTURE, "2020-01-01", "");
        helper.createVideoOrPic("CAM-1", "/v/a.avi", DataBaseHelper.TYPE_VIDEO, "2020-01-01", "");
        // Both rows share camera and date, so only the type argument keeps the picture out.
        Cursor videos = helper.queryVideoOrPictureByDate("CAM-1", "2020-01-01", DataBaseHelper.TYPE_VIDEO);
        assertTrue(videos.moveToFirst());
        assertEquals(1, videos.getCount());
        assertEquals("/v/a.avi", videos.getString(videos.getColumnIndex("filepath")));
        videos.close();
    }

    @Test
    public void thePictureListLeavesOutTheCamerasVideos() {
        helper.createVideoOrPic("CAM-1", "/p/a.png", DataBaseHelper.TYPE_PICTURE, "2020-01-01", "");
        helper.createVideoOrPic("CAM-1", "/v/a.avi", DataBaseHelper.TYPE_VIDEO, "2020-01-01", "");
        // queryAllPicture returns one row of the two stored, so the video row is filtered out by
        // type.
        Cursor pictures = helper.queryAllPicture("CAM-1");
        assertEquals(1, pictures.getCount());
        pictures.close();
    }
}
