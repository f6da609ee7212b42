/*
 * Drives the storage card settings screen against the simulated camera: each test opens the device
 * settings, then the card screen from them, and waits until the card's total of 7580M is shown
 * before acting. The helper sd reads one integer from the simulator's JSON state for this camera's
 * code 8225, so saving and formatting are checked on the camera side and not only on screen. The
 * second and third tests stop the camera's session first. They check that the card is still read
 * once the camera reconnects, and that a failed format ends with a toast and no dialog left
 * showing.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;

import hsl.p2pipcam.nativecaller.NativeCaller;
import hsl.p2pipcam.nativecaller.SimCamera;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DeviceTfTest extends DeviceSetCase {

    /**
     * Parses the simulator's state afresh on each call, so every read sees the latest saved
     * values; a missing key makes getInt throw.
     */
    private static int sd(String key) throws Exception {
        return new JSONObject(SimCamera.state(DID, 8225)).getInt(key);
    }

    @Test
    public void cardLoadsRecordingOptionsSaveAndFormatEmptiesIt() throws Exception {
        openSettings();
        SetActivityDeviceTF tf = open(settings, R.id.layout_set_dev_tf_id, SetActivityDeviceTF.class);
        TextView total = (TextView) tf.findViewById(R.id.set_device_tf_total_id);
        // The size arrives asynchronously from the camera, so the checks below would race the load
        // without this wait.
        waitFor("the card's size", () -> total.getText().toString().equals("7580M"));
        assertEquals(tf.getString(R.string.sdcard_inserted),
                ((TextView) tf.findViewById(R.id.set_device_tfremain_id)).getText().toString());
        // the camera records audio (1) without a time schedule (0)
        assertTrue(((CheckBox) tf.findViewById(R.id.cbx_record_audio)).isChecked());

        // Clicking toggles the coverage box, and the check below expects record_cover to be 0 once
        // saved.
        tf.findViewById(R.id.cbx_coverage).performClick();
        tf.findViewById(R.id.img_cameraedit_id).performClick();
        // The screen finishes after saving, and only then are the toast and the camera's state
        // checked.
        waitFor("the options to be saved", tf::isFinishing);
        assertEquals(tf.getString(R.string.alias_setting_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, sd("record_cover"));
        assertEquals(1, sd("record_audio"));
        // A remaining size under the 7580 total leaves the later format something to free:
        // afterwards it must equal 7580 again.
        assertTrue(sd("sdcard_remainsize") < 7580);

        // A fresh screen is opened because the first one finished after saving.
        SetActivityDeviceTF again = open(settings, R.id.layout_set_dev_tf_id, SetActivityDeviceTF.class);
        waitFor("the card's size", () -> ((TextView) again.findViewById(R.id.set_device_tf_total_id))
                .getText().toString().equals("7580M"));
        again.findViewById(R.id.bt_ft_format).performClick();
        waitFor("the card to be formatted", again::isFinishing);
        assertEquals(7580, sd("sdcard_remainsize"));
    }

    @Test
    public void cardReadAgainOnceTheCameraReconnects() {
        openSettings();
        NativeCaller.Stop(cam.getUserId()); // the camera stops answering, with no status event
        // The screen opens while the session is stopped, so its first read goes unanswered.
        SetActivityDeviceTF tf = open(settings, R.id.layout_set_dev_tf_id, SetActivityDeviceTF.class);
        // Taken right after opening, so this is the dialog the screen itself shows while loading;
        // the wait also needs it hidden.
        Dialog spinner = ShadowDialog.getLatestDialog();
        TextView total = (TextView) tf.findViewById(R.id.set_device_tf_total_id);
        waitFor("the card's size", () -> total.getText().toString().equals("7580M") && !spinner.isShowing());
    }

    @Test
    public void failedFormatIsReported() {
        openSettings();
        SetActivityDeviceTF tf = open(settings, R.id.layout_set_dev_tf_id, SetActivityDeviceTF.class);
        TextView total = (TextView) tf.findViewById(R.id.set_device_tf_total_id);
        waitFor("the card's size", () -> total.getText().toString().equals("7580M"));
        // Stopping the session first leaves the reply to the format to the callback injected
        // below.
        NativeCaller.Stop(cam.getUserId());
        tf.findViewById(R.id.bt_ft_format).performClick();
        bridge.CallBack_SetParam(cam.getUserId(), 8228, 0); // the camera reports the format failed
        waitFor("the failure", () -> tf.getString(R.string.alias_setting_failes).equals(ShadowToast.getTextOfLatestToast()));
        // No dialog may remain showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
