package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.dormevo.cameraeyizco.R;

import hsl.p2pipcam.nativecaller.SimCamera;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PrivacyTest extends DeviceSetCase {

    private static int workmode() {
        try {
            return new JSONObject(SimCamera.state(DID, 12546)).getInt("workmode");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Drags the level bar to a stop, as a person lets go of it there. */
    private static void slide(SeekBar bar, int stop) {
        bar.setProgress(stop);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void levelBarSendsTheWorkModeAfterTheCountdownAndRefusesTheTopWithoutRemotes() {
        openSettings();
        SetActivityDeviceYinSi privacy = open(settings, R.id.layout_set_dev_yinsi_id, SetActivityDeviceYinSi.class);
        waitFor("the sensor slots", () -> cam.arrayList.size() == 16);
        SeekBar bar = (SeekBar) privacy.findViewById(R.id.set_device_seek_id);
        String refused = privacy.getString(R.string.set_device_add_yinsi_hit);

        slide(bar, 2);
        waitCountdown("the countdown", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, workmode());

        slide(bar, 1);
        assertEquals(0, workmode());
        waitCountdown("the countdown", () -> workmode() == 3);
    }
}
