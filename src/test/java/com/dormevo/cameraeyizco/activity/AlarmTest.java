/*
 * Exercises the alarm path from a simulated native alarm to the user. For an online camera the app
 * posts a notification, saves the alarm picture and opens the look screen, or falls back to sound
 * and vibration depending on the settings and the screen state. Other tests cover a broadcast from
 * another package, a new intent refreshing an open look screen, and the voice box for a camera not
 * in the manager. Every flow that raises an alarm needs the camera online first, which
 * homeWithCameraOnline arranges through the database and the Home tab.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DataBaseHelper;
import com.dormevo.cameraeyizco.utils.SharedPreferencesUtil;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class AlarmTest extends AppTestCase {

    /**
     * Alarm codes as handed to NativeCaller.alarm; MOTION must read as the motion text on the look
     * screen.
     */
    private static final int MOTION = 32;
    /**
     * << binds tighter than |, so this is 3 shifted into the top byte with 4100 in the low bits:
     * 50331648 + 4100 = 50335748.
     */
    private static final int SENSOR_SLOT_2 = 3 << 24 | 4100;

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The Home tab with the stored camera online. */
    private Activity homeWithCameraOnline() {
        // The camera is stored before the Home tab is built, so that the tab loads and connects
        // it.
        DataBaseHelper.getInstance(app).createCamera("Living room",
                PtzTest.DID, "admin", "admin", "", "group", 0, 1, 512, 10, 1, 384, 15, 1, 128, 10);
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The null check covers the time before the tab has put the camera into the manager.
        waitFor("the camera online", () -> {
            Camera cam = SystemValue.CamManage.getCamera(PtzTest.DID);
            return cam != null && cam.isOnline();
        });
        return main;
    }

    @Test
    public void anAlarmNotifiesSavesItsPictureAndOpensTheLookScreen() {
        // Storage is marked mounted before the alarm so that the picture file can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = homeWithCameraOnline();
        Camera cam = SystemValue.CamManage.getCamera(PtzTest.DID);

        NativeCaller.alarm(PtzTest.DID, MOTION);
        // getNextStartedActivity removes the intent it returns, so a one-element array lets the
        // lambda keep the one it took.
        Intent[] next = new Intent[1];
        waitFor("the look screen", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(AlarmLookActivity.class.getName(), next[0].getComponent().getClassName());
        // 1514 is the id the alarm notification is posted under.
        assertNotNull(shadowOf(notes).getNotification(1514));
        // The path is set and the file non-empty only once the picture is saved, so both are
        // polled.
        waitFor("the alarm picture", () -> cam.alarmBitmapPath != null && new File(cam.alarmBitmapPath).length() > 0);

        // The controller is kept so that the same look screen can be checked again after the
        // second alarm.
        ActivityController<AlarmLookActivity> look = Robolectric.buildActivity(AlarmLookActivity.class, next[0]).setup();
        TextView title = (TextView) look.get().findViewById(R.id.txt_alarm_title);
        TextView text = (TextView) look.get().findViewById(R.id.txt_alarm_evnet_title);
        assertTrue(title.getText().toString().startsWith("Living room"));
        assertEquals(app.getString(R.string.alerm_motion_alarm), text.getText().toString());
        assertNotNull(((ImageView) look.get().findViewById(R.id.img_alarm_id)).getDrawable());

        // A sensor alarm while the look screen is open updates it; no second one opens.
        NativeCaller.alarm(PtzTest.DID, SENSOR_SLOT_2);
        waitFor("the sensor alarm text", () -> text.getText().toString().equals(app.getString(R.string.alerm_normal)));
        // Null here means the second alarm updated the open screen instead of starting another
        // one.
        assertNull(shadowOf(main).getNextStartedActivity());

        look.get().findViewById(R.id.layout_alarm_look).performClick();
        // The look choice opens the live preview and closes the alarm screen.
        assertEquals(ActivityRealTimePreview.class.getName(),
                shadowOf(look.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(look.get().isFinishing());

        // A fresh look screen from the same intent checks the other choice: layout_alarm_hulv only
        // closes it and starts nothing.
        AlarmLookActivity again = Robolectric.buildActivity(AlarmLookActivity.class, next[0]).setup().get();
        again.findViewById(R.id.layout_alarm_hulv).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void anAlarmBroadcastFromAnotherAppOpensNothing() throws Exception {
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Installing the package lets createPackageContext return a context for it, so the
        // broadcast comes from that package.
        shadowOf(app.getPackageManager()).installPackage(other);
        Intent alarm = new Intent("alarmlook").putExtra("cameraId", PtzTest.DID).putExtra("cameraName", "Living room")
                .putExtra("cameraAlarm", "motion").putExtra("cameraDate", "2025-01-01 10:00:00");
        app.createPackageContext(other.packageName, 0).sendBroadcast(alarm);
        // Idling delivers the broadcast before the check that nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theAppsAlarmSettingsAreObeyed() {
        Activity main = homeWithCameraOnline();

        // Alarm push off: nothing at all.
        SharedPreferencesUtil.saveBooleanData(app, "AlarmPushSet", false);
        NativeCaller.alarm(PtzTest.DID, MOTION);
        // One second of uptime is waited out, since a dropped alarm gives no signal of its own.
        long end = SystemClock.uptimeMillis() + 1000;
        waitFor("the alarm to pass", () -> SystemClock.uptimeMillis() > end);
        assertEquals(0, shadowOf(notes).size());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Pop-up off: the notification, then sound and vibration instead of the look screen.
        SharedPreferencesUtil.saveBooleanData(app, "AlarmPushSet", true);
        SharedPreferencesUtil.saveBooleanData(app, "AlarmPopwindowSet", false);
        NativeCaller.alarm(PtzTest.DID, MOTION);
        // With pop-up off the notification still appears.
        waitFor("the notification", () -> shadowOf(notes).getNotification(1514) != null);
        // The camera's thread makes the sound, then its player: either may not be there yet.
        waitFor("the alarm sound", () -> {
            Object sound = MyApplication.getInstance().AlarmJB;
            // mPlayer is read by reflection, and a playing player shows that the alarm sound
            // started.
            MediaPlayer player = sound == null ? null : ReflectionHelpers.getField(sound, "mPlayer");
            return player != null && player.isPlaying();
        });
        // Vibration goes with the sound, and the look screen stays closed.
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anAlarmWhileTheScreenIsOffOpensTheLookScreenAtUnlock() {
        Activity main = homeWithCameraOnline();
        // Screen off is sent before the alarm, so the app only vibrates and holds the look screen
        // back.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        NativeCaller.alarm(PtzTest.DID, MOTION);
        waitFor("the vibration", () -> shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Unlocking releases the held alarm, and its intent names the camera under the cameraid
        // extra.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Intent[] next = new Intent[1];
        waitFor("the look screen", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(PtzTest.DID, next[0].getStringExtra("cameraid"));
    }

    @Test
    public void aNewAlarmIntentRefreshesTheOpenLookScreen() {
        // Only the date extra is given; the screen shows it in txt_alarm_time.
        Intent first = new Intent(app, AlarmLookActivity.class).putExtra("date", "2024-01-01 10:00:00");
        ActivityController<AlarmLookActivity> look = Robolectric.buildActivity(AlarmLookActivity.class, first).setup();
        // newIntent on the live controller delivers the second alarm to the same instance, whose
        // time text must switch to the new date.
        look.newIntent(new Intent(app, AlarmLookActivity.class).putExtra("date", "2024-01-02 11:00:00"));
        TextView time = (TextView) look.get().findViewById(R.id.txt_alarm_time);
        assertEquals("2024-01-02 11:00:00", time.getText().toString());
    }

    @Test
    public void theVoiceBoxOfAnAlarmFromACameraNoLongerListedIsSafe() {
        // No camera is added in this test, so the manager has none for this DID.
        Intent alarm = new Intent(app, AlarmLookActivity.class).putExtra("cameraid", PtzTest.DID);
        AlarmLookActivity look = Robolectric.buildActivity(AlarmLookActivity.class, alarm).setup().get();
        CheckBox voice = (CheckBox) look.findViewById(R.id.checkbox_voice);
        voice.performClick();
        // Clicking would tick the box, but with no camera to apply the voice setting to it must
        // end unchecked, and the click must not throw.
        assertFalse(voice.isChecked());
    }
}
