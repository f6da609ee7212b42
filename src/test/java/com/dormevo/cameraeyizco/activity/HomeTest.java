/*
 * Covers the home tab's camera list: cameras with a good DID, a wrong password and an unknown DID
 * must each show their own status. A refresh on a row must load its thumbnail, a pull down the
 * list must reconnect only the camera that is not online, and the action bar menu must reconnect
 * the online one. The helpers row and status lay the list out at 480 by 800 before each lookup so
 * its rows exist, and pull sends a synthetic drag down the list. With no camera stored, the tab
 * shows an add button that starts the device type picker instead.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTestCase {

    /**
     * DIDs the simulator treats differently: one is stored with working credentials, one with a
     * wrong password, one is not known.
     */
    private static final String GOOD = "SIMC-000101-ABCDE", WRONG_PWD = "SIMC-000102-FGHJK", UNKNOWN = "SIMC-000999-ZZZZZ";

    @Test
    public void storedCamerasShowNameStatusAndThumbnailAndRefreshReconnects() {
        DataBaseHelper db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.createCamera("Living room", GOOD, "admin", "admin", "", "group", 0, 1, 512, 10, 1, 384, 15, 1, 128, 10);
        db.createCamera("Front door", WRONG_PWD, "admin", "nope", "", "group", 0, 1, 512, 10, 1, 384, 15, 1, 128, 10);
        db.createCamera("Shed", UNKNOWN, "admin", "admin", "", "group", 0, 1, 512, 10, 1, 384, 15, 1, 128, 10);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.lstCaremaResult);
        // Statuses arrive at different times, so all three are awaited in one condition.
        waitFor("the three statuses", () -> status(list, "Living room").equals(main.getString(R.string.pp_status_online))
                && status(list, "Front door").equals(main.getString(R.string.pp_status_connect_log_errer))
                && status(list, "Shed").equals(main.getString(R.string.pp_status_invalid_id)));

        Camera good = SystemValue.CamManage.getCamera(GOOD);
        Camera wrong = SystemValue.CamManage.getCamera(WRONG_PWD);
        row(list, "Living room").findViewById(R.id.camera_item_refresh).performClick();
        // The icon must hold the very bitmap the camera decoded, compared by reference.
        waitFor("the thumbnail", () -> {
            ImageView icon = (ImageView) row(list, "Living room").findViewById(R.id.camera_item_icon);
            return good.getBmp() != null && icon.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) icon.getDrawable()).getBitmap() == good.getBmp();
        });

        // A changed positive handle after the pull means that camera got a new session.
        long goodHandle = good.getUserId(), wrongHandle = wrong.getUserId();
        pull(list);
        waitFor("the offline camera to reconnect", () -> wrong.getUserId() > 0 && wrong.getUserId() != wrongHandle);
        // The online camera kept its handle, so the pull left it alone.
        assertEquals(goodHandle, good.getUserId());

        main.getActionBar().getCustomView().findViewById(R.id.layout_menu_id).performClick();
        // Unlike the pull, the menu also reconnects the online camera, which must come back online
        // under a new handle.
        waitFor("the online camera to reconnect", () -> good.getUserId() > 0 && good.getUserId() != goodHandle && good.isOnline());
        assertNotEquals(goodHandle, good.getUserId());
    }

    @Test
    public void withNoCameraTheHomeTabOffersToAddOne() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ImageView banner = (ImageView) main.findViewById(R.id.imageButton_id);
        // The banner loads asynchronously; the layout wait after it gives the add button a real
        // height.
        waitFor("the banner downloads to end", () -> banner.getDrawable() != null);
        waitFor("a layout pass", () -> !main.getWindow().getDecorView().isLayoutRequested());
        View add = main.findViewById(R.id.bt_add_device_id);
        // isShown and a positive height together require the button to be visible and laid out,
        // not only present.
        assertTrue(add.isShown() && add.getHeight() > 0);
        add.performClick();
        assertEquals(ActivitySelectDeviceType.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static View row(ListView list, String name) {
        // Measure specs of 0 mean UNSPECIFIED, and the fixed 480 by 800 layout makes the ListView
        // create its child rows, which exist only after layout.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(R.id.camera_item_name);
            if (label != null && label.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Null when no row shows that name, such as before the list has loaded.
        return null;
    }

    private static String status(ListView list, String name) {
        View row = row(list, name);
        // An empty string instead of null lets wait conditions compare without a null check.
        return row == null ? "" : ((TextView) row.findViewById(R.id.camera_item_status)).getText().toString();
    }

    /** A finger drawn down the list from its top. */
    private static void pull(ListView list) {
        // All events share one timestamp; only the positions change.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves in 20 pixel steps from y 30 to 390, then lifts at 400: a drag of 390 pixels from y
        // 10.
        for (int y = 30; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
