/*
 * Tests the privacy-level screen, opened from the device settings, against the simulated camera's
 * state under 12546, whose workmode field the helper reads back. The level bar is driven by
 * setting its progress and firing the stop-tracking callback. A change passes a countdown before
 * it is sent, and the top stop is refused with a hint toast on this camera. Further tests cover a
 * stopped camera being recreated, cancelling the countdown, the low label, and a reply with an
 * empty sensor list.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.app.MyApplication;

import hsl.p2pipcam.nativecaller.NativeCaller;
import hsl.p2pipcam.nativecaller.SimCamera;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

public class PrivacyTest extends DeviceSetCase {

    private static int workmode() {
        try {
            // Any parse failure or missing field is rethrown as an AssertionError, so the test
            // fails instead of the error being swallowed.
            return new JSONObject(SimCamera.state(DID, 12546)).getInt("workmode");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Drags the level bar to a stop, as a person lets go of it there. */
    private static void slide(SeekBar bar, int stop) {
        bar.setProgress(stop);
        // setProgress alone only reports a progress change; the screen acts when tracking stops,
        // so onStopTrackingTouch is called by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void levelBarSendsTheWorkModeAfterTheCountdownAndRefusesTheTopWithoutRemotes() {
        openSettings();
        SetActivityDeviceYinSi privacy = open(settings, R.id.layout_set_dev_yinsi_id, SetActivityDeviceYinSi.class);
        // The screen is only used once all 16 sensor slots have loaded into the camera's list.
        waitFor("the sensor slots", () -> cam.arrayList.size() == 16);
        SeekBar bar = (SeekBar) privacy.findViewById(R.id.set_device_seek_id);
        String refused = privacy.getString(R.string.set_device_add_yinsi_hit);

        slide(bar, 2);
        // Stop 2 is refused with the hint toast after the countdown, and workmode stays 0.
        waitCountdown("the countdown", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, workmode());

        slide(bar, 1);
        // Right after letting go, workmode is still 0; stop 1 only reaches the camera, as workmode
        // 3, once the countdown ends.
        assertEquals(0, workmode());
        waitCountdown("the countdown", () -> workmode() == 3);
    }

    private SetActivityDeviceYinSi openPrivacy() {
        openSettings();
        SetActivityDeviceYinSi privacy = open(settings, R.id.layout_set_dev_yinsi_id, SetActivityDeviceYinSi.class);
        waitFor("the sensor slots", () -> cam.arrayList.size() == 16);
        return privacy;
    }

    @Test
    public void levelsLoadOnceTheSilentCameraIsRecreated() {
        openSettings();
        // Stopping the handle silences the camera, so the slots can only load after the screen
        // recreates it. Four seconds of looper time let the screen's delayed steps run before the
        // wait.
        NativeCaller.Stop(cam.getUserId());
        open(settings, R.id.layout_set_dev_yinsi_id, SetActivityDeviceYinSi.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("the sensor slots", () -> cam.arrayList.size() == 16);
    }

    @Test
    public void cancellingTheCountdownStopsTheMidMode() {
        slide((SeekBar) openPrivacy().findViewById(R.id.set_device_seek_id), 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yinsi_cancel_id).performClick();
        // The cancel button must leave the mPlayer field of the application's configyinsi_mid
        // null.
        assertNull(ReflectionHelpers.getField(MyApplication.getInstance().configyinsi_mid, "mPlayer"));
    }

    @Test
    public void lowLabelSetsTheLowLevel() {
        openSettings();
        // Sets workmode 3 on the camera first, so the low label has a different level to move
        // from.
        NativeCaller.SetParam(cam.getUserId(), 12547, "{\"workmode\":3}");
        SetActivityDeviceYinSi privacy = open(settings, R.id.layout_set_dev_yinsi_id, SetActivityDeviceYinSi.class);
        waitFor("the sensor slots", () -> cam.arrayList.size() == 16);
        privacy.findViewById(R.id.txt_low_id).performClick();
        waitFor("the low level", () -> workmode() == 0);
    }

    @Test
    public void lowLevelOnACameraThatReportsNoSensors() {
        SeekBar bar = (SeekBar) openPrivacy().findViewById(R.id.set_device_seek_id);
        // The injected reply has an empty sit array, and sliding to 0 must still set the camera's
        // workmode to 0.
        bridge.CallBack_GetParam(cam.getUserId(), 12546, "{\"alarmtime\":5,\"workmode\":3,\"sit\":[]}");
        shadowOf(Looper.getMainLooper()).idle();
        slide(bar, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cam.workmode);
    }
}
