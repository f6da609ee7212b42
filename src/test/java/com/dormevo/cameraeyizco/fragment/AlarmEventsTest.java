/*
 * Seeds 45 empty picture files and rows for one camera, opens that camera from the Alarm tab and
 * pages through its pictures 20 at a time. No file may show on two pages, paging must stop at both
 * ends, and a row must open the full picture, which a tap closes. Deleting the checked page must
 * remove 20 rows and 20 files together.
 */
package com.dormevo.cameraeyizco.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.activity.LocalPictureListActivity;
import com.dormevo.cameraeyizco.activity.MainTabActivity;
import com.dormevo.cameraeyizco.activity.ShowLocalPictureActivity;
import com.dormevo.cameraeyizco.adapter.LocalPictureAdapter;
import com.dormevo.cameraeyizco.db.DataBaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class AlarmEventsTest extends AppTestCase {
    private static final String DID = "SIMC-000101-ABCDE";

    @Test
    public void alarmPicturesPageWithoutOverlapOpenAndDelete() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DataBaseHelper db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.createCamera("Living room", DID, "admin", "admin", "", "group", 0, 1, 512, 10, 1, 384, 15, 1, 128, 10);
        File dir = new File(Environment.getExternalStorageDirectory(), "CameraEye/picture");
        dir.mkdirs();
        for (int i = 0; i < 45; i++) {
            // %02d gives names 00 to 44, so all 45 files are distinct.
            File f = new File(dir, String.format("2024-01-01_10-%02d_=%s!1_.png", i, DID));
            new FileOutputStream(f).close();
            // Rows alternate between two type strings, and queryAllPicture counts both, since 45
            // minus the 20 deleted leaves the 25 checked at the end.
            db.createVideoOrPic(DID, f.getAbsolutePath(), i % 2 == 0 ? "picture" : "32", "2024-01-01 10:" + i, "");
        }

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.linear_nav1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView cameras = (ListView) main.findViewById(R.id.screen_list);
        // The list has no child views until it is measured and laid out, and getChildAt would
        // return null.
        cameras.measure(0, 0);
        cameras.layout(0, 0, 480, 800);
        assertEquals("Living room", ((TextView) cameras.getChildAt(0)).getText().toString());
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();

        LocalPictureListActivity pics = Robolectric.buildActivity(LocalPictureListActivity.class, open).setup().get();
        TextView page = (TextView) pics.findViewById(R.id.txt_alarmnum_id);
        ListView list = (ListView) pics.findViewById(R.id.localpic_listview);
        Set<String> seen = new HashSet<String>();
        // 45 rows at 20 per page give pages of 20, 20 and 5, and three pages in all.
        int[] sizes = {20, 20, 5};
        for (int p = 0; p < 3; p++) {
            assertEquals((p + 1) + "/3", page.getText().toString());
            LocalPictureAdapter adapter = (LocalPictureAdapter) list.getAdapter();
            assertEquals(sizes[p], adapter.getCount());
            for (int i = 0; i < adapter.getCount(); i++) {
                // Set.add returns false for a path already seen, so any overlap between pages
                // fails here.
                assertTrue("page " + (p + 1) + " repeats a row", seen.add(adapter.getAlarmPath(i)));
            }
            pics.findViewById(R.id.bt_down_id).performClick();
        }
        // The down click on page 3 left it at 3, so two up clicks reach 1/3.
        pics.findViewById(R.id.bt_up_id).performClick();
        pics.findViewById(R.id.bt_up_id).performClick();
        assertEquals("1/3", page.getText().toString());

        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent show = shadowOf(pics).getNextStartedActivity();
        assertEquals(ShowLocalPictureActivity.class.getName(), show.getComponent().getClassName());
        Activity full = Robolectric.buildActivity(ShowLocalPictureActivity.class, show).setup().get();
        full.findViewById(R.id.img_pic_id).performClick();
        assertTrue(full.isFinishing());

        // The deletion runs only after the confirmation dialog's OK.
        pics.findViewById(R.id.img_alarmpicdel_id).performClick();
        pics.findViewById(R.id.txt_alarm_ok).performClick();
        pics.findViewById(R.id.img_alarmpicokdel_id).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_delcam_ok).performClick();
        // 25 rows left at 20 per page make 2 pages, so the counter shows 1/2 once deletion ends.
        waitFor("the checked page to be deleted", () -> "1/2".equals(page.getText().toString()));
        Cursor rows = db.queryAllPicture(DID);
        assertEquals(25, rows.getCount());
        rows.close();
        // The files go from disk too, not just from the table.
        assertEquals(25, dir.list().length);
    }
}
