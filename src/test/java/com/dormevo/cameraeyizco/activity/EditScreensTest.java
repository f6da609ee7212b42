/*
 * Exercises the camera editing screens: EditCameraActivity writes name, DID, user and password to
 * the local database, while ActivityDeviceEdit loads and writes values on the simulated camera,
 * the tab being chosen by the "value" extra of its intent. Each device test opens the settings
 * first and waits for both the loaded value and the screen's dialog to close, because reads are
 * answered asynchronously. Two tests then run the main looper seven seconds past the save or the
 * early close, to show no failure toast turns up later. The sensor test only checks that its
 * editor opens with the right title.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.db.DataBaseHelper;

import hsl.p2pipcam.nativecaller.SimCamera;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EditScreensTest extends DeviceSetCase {

    /**
     * Sets the field's text in one step rather than typing key by key.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void editCameraSavesTheNewNameDidUserAndPassword() {
        openSettings();
        // Built without an intent; the first check shows it fills the DID field from the camera
        // opened by openSettings.
        EditCameraActivity edit = Robolectric.buildActivity(EditCameraActivity.class).setup().get();
        assertEquals(DID, ((EditText) edit.findViewById(R.id.add_edit_camera_id)).getText().toString());
        type(edit, R.id.add_edit_camera_name, "Porch");
        type(edit, R.id.add_edit_camera_id, "SIMC-000102-FGHJK");
        type(edit, R.id.add_edit_camera_username, "guest");
        type(edit, R.id.add_edit_camera_pwd, "secret");
        edit.findViewById(R.id.bt_add_dev_id).performClick();
        // The save needs no wait: the screen is already finishing right after the click.
        assertTrue(edit.isFinishing());

        // The first stored row must carry all four edited values.
        Cursor c = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).fetchAllCameras();
        assertTrue(c.moveToFirst());
        assertEquals("Porch", c.getString(c.getColumnIndex("name")));
        assertEquals("SIMC-000102-FGHJK", c.getString(c.getColumnIndex("did")));
        assertEquals("guest", c.getString(c.getColumnIndex("user")));
        assertEquals("secret", c.getString(c.getColumnIndex("pwd")));
        c.close();
    }

    @Test
    public void deviceEditLoadsTheNameAndSetsThePassword() throws Exception {
        openSettings();
        // Value 0 opens the name tab; the camera's alias must appear and the dialog must close.
        Intent nameTab = new Intent(settings, ActivityDeviceEdit.class).putExtra("title", "Name").putExtra("value", 0);
        ActivityDeviceEdit name = Robolectric.buildActivity(ActivityDeviceEdit.class, nameTab).setup().get();
        // Taken right after setup, so it is the dialog this screen opened while loading.
        Dialog nameSpinner = ShadowDialog.getLatestDialog();
        EditText alias = (EditText) name.findViewById(R.id.set_device_name_id);
        waitFor("the camera's name", () -> alias.getText().toString().equals("Living room") && !nameSpinner.isShowing());

        // Value 1 opens the password tab, whose current-password field is filled from the camera.
        Intent intent = new Intent(settings, ActivityDeviceEdit.class).putExtra("title", "Password").putExtra("value", 1);
        ActivityDeviceEdit edit = Robolectric.buildActivity(ActivityDeviceEdit.class, intent).setup().get();
        Dialog spinner = ShadowDialog.getLatestDialog();
        EditText current = (EditText) edit.findViewById(R.id.set_device_pwd_id);
        waitFor("the current password", () -> current.getText().toString().equals("admin") && !spinner.isShowing());
        type(edit, R.id.set_device_newpwd1_id, "n3wpass");
        type(edit, R.id.set_device_newpwd2_id, "n3wpass");
        edit.findViewById(R.id.img_cameraedit_id).performClick();
        waitFor("the camera's new password",
                () -> SimCamera.state(DID, 8195).contains("\"pwd3\":\"n3wpass\""));
        waitFor("the screen to close", edit::isFinishing);
        // The new password must also reach the app's stored camera record.
        assertEquals("n3wpass", DeviceSettingsTest.stored("pwd"));
        // Seven seconds on the looper let any delayed task fire, and the newest toast must still
        // not be the failure text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNotEquals(edit.getString(R.string.alias_setting_failes), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceEditLeftBeforeItsTimeoutStaysQuiet() {
        openSettings();
        Intent intent = new Intent(settings, ActivityDeviceEdit.class).putExtra("title", "Detection").putExtra("value", 2);
        // The screen is taken through pause, stop and destroy straight after setup, before its
        // request can be answered.
        Robolectric.buildActivity(ActivityDeviceEdit.class, intent).setup().pause().stop().destroy();
        // The looper runs past any delay the screen set; having left, it must show no failure
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNotEquals(settings.getString(R.string.alias_setting_failes), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sensorEditorOpens() {
        // Opened without openSettings; with value 7 its title must read the sensor info string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDeviceSensor.class).putExtra("value", 7);
        ActivityDeviceSensor sensor = Robolectric.buildActivity(ActivityDeviceSensor.class, intent).setup().get();
        assertEquals(sensor.getString(R.string.having_sensor_info),
                ((TextView) sensor.findViewById(R.id.textView_title)).getText().toString());
    }
}
