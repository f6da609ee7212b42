/*
 * Tests the Record tab. Local mode counts each camera's .avi files by the DID before the '!' in
 * the name and opens the camera's list of them. Remote mode shows online status and opens the
 * SD-card playback list. A second test checks that a file named for no camera adds nothing to the
 * count. A third holds the background scan and shows that a tap before it ends opens nothing.
 */
package com.dormevo.cameraeyizco.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.activity.AllVideoCheckActivity;
import com.dormevo.cameraeyizco.activity.MainTabActivity;
import com.dormevo.cameraeyizco.activity.PlayBackTFActivity;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DataBaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class RecordingsTest extends AppTestCase {
    private static final String DID = "SIMC-000101-ABCDE";

    @Test
    public void localAviFilesAndRemoteSdRecordingsOpen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).createCamera("Living room",
                DID, "admin", "admin", "", "group", 0, 1, 512, 10, 1, 384, 15, 1, 128, 10);
        File dir = new File(Environment.getExternalStorageDirectory(), "CameraEye/video");
        dir.mkdirs();
        new FileOutputStream(new File(dir, DID + "!rec1.avi")).close();
        new FileOutputStream(new File(dir, DID + "!rec2.avi")).close();
        // This file carries another camera's DID, so it must stay out of this camera's count.
        new FileOutputStream(new File(dir, "SIMC-000102-FGHJK!rec3.avi")).close();

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The Record tab redraws on a live view's status news only, so a person opens it once the
        // camera is online.
        waitFor("the camera online", () -> SystemValue.CamManage.getCamera(DID) != null
                && SystemValue.CamManage.getCamera(DID).isOnline());
        // Tapping the Record tab and idling commits its fragment.
        main.findViewById(R.id.linear_nav2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.list_order);
        // Two files carry this DID and the third names another camera, so the count is 2.
        waitFor("the camera's count of local recordings", () -> "2".equals(listText(list, R.id.record_item_info)));
        // Position 1 is the first camera row; position 0 is the list's header, as XListViewTest
        // shows.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent local = shadowOf(main).getNextStartedActivity();
        AllVideoCheckActivity videos = Robolectric.buildActivity(AllVideoCheckActivity.class, local).setup().get();
        ListView files = (ListView) videos.findViewById(R.id.screen_list);
        assertEquals(2, files.getAdapter().getCount());
        files.measure(0, 0);
        files.layout(0, 0, 480, 800);
        files.performItemClick(files.getChildAt(0), 0, 0);
        Uri played = shadowOf(videos).getNextStartedActivity().getData();
        // The played path is the folder, the DID, '!' and the first space-separated word of the
        // item, so the item text starts with the file name minus its DID prefix.
        assertEquals(new File(dir, DID + "!" + files.getAdapter().getItem(0).toString().split(" ")[0]),
                new File(played.getPath()));

        Button remote = (Button) main.findViewById(R.id.Text_ongoing);
        remote.performClick();
        // This is the exact ARGB colour the button's text takes once remote is chosen.
        assertEquals(0xFFFF800C, remote.getCurrentTextColor());
        // In remote mode the same info view shows the online status instead of a count.
        waitFor("the camera to come online",
                () -> main.getString(R.string.pp_status_online).equals(listText(list, R.id.record_item_info)));
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent sd = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayBackTFActivity.class.getName(), sd.getComponent().getClassName());
        PlayBackTFActivity playback = Robolectric.buildActivity(PlayBackTFActivity.class, sd).setup().get();
        ListView records = (ListView) playback.findViewById(R.id.screen_list);
        // The recordings list fills asynchronously, so it is polled until it holds 3.
        waitFor("the SD-card recordings", () -> records.getAdapter().getCount() == 3);
        // Each entry joins the file name, time and size in bytes with two spaces.
        assertEquals("20250101_080000_1.h264  2025-01-01 08:00:00  4194304", records.getAdapter().getItem(0));
    }

    /** The stored camera loaded on the Home tab, with these files in the phone's video folder. */
    private MainTabActivity homeWithVideos(String... names) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).createCamera("Living room",
                DID, "admin", "admin", "", "group", 0, 1, 512, 10, 1, 384, 15, 1, 128, 10);
        File dir = new File(Environment.getExternalStorageDirectory(), "CameraEye/video");
        dir.mkdirs();
        for (String name : names) {
            new FileOutputStream(new File(dir, name)).close();
        }
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Waits until the camera manager holds the camera, without waiting for it to come online.
        waitFor("the camera loaded", () -> SystemValue.CamManage.getCamera(DID) != null);
        return main;
    }

    @Test
    public void anAviNamedForNoCameraLeavesTheCountRight() throws Exception {
        // clip.avi has no '!' and names no camera, so the count must stay 1.
        MainTabActivity main = homeWithVideos(DID + "!rec1.avi", "clip.avi");
        main.findViewById(R.id.linear_nav2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.list_order);
        waitFor("the camera's count of local recordings", () -> "1".equals(listText(list, R.id.record_item_info)));
    }

    @Test
    public void aTapWhileTheScanRunsWaitsForIt() throws Exception {
        MainTabActivity main = homeWithVideos(DID + "!rec1.avi");
        List<Runnable> scans = new ArrayList<Runnable>();
        // AsyncTasks now queue into scans instead of running, so the recordings scan stays
        // unfinished until they are released.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        main.findViewById(R.id.linear_nav2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.list_order);
        listText(list, R.id.record_item_info);
        list.performItemClick(list.getChildAt(1), 1, 0);
        // A tap during the scan starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Running the held tasks finishes the scan, and idling the looper then delivers their
        // results on the main thread.
        scans.forEach(Runnable::run);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(AllVideoCheckActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
