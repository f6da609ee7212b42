/*
 * Tests the alarm-sensor screens against the simulated camera's slot table, read back through
 * slot() as the sit array under 12546, with id, name and scense fields. The long test pairs a
 * sensor into the first free slot and stores a camera position for it. It then lists the slots,
 * pairs a second sensor, and renames, sets home mode, deletes and clears all through the slot
 * dialog. Pairing polls in real time, so its waits use waitCountdown. Other tests cover a stopped
 * camera being recreated, leaving before the slots load, a reply with one slot, and the position
 * screen dropping its camera listener.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;

import hsl.p2pipcam.nativecaller.NativeCaller;
import hsl.p2pipcam.nativecaller.SimCamera;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

public class SensorsTest extends DeviceSetCase {

    /**
     * The id a slot holds when no sensor is in it.
     */
    private static final String NONE = "00-00-00";

    /** What the camera holds in slot n under key. */
    private static String slot(int n, String key) {
        try {
            // A parse or index failure becomes an AssertionError, so a missing slot fails the test
            // loudly.
            return new JSONObject(SimCamera.state(DID, 12546)).getJSONArray("sit").getJSONObject(n).getString(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the pairing dialog to end (its polls run in real time) and gives the screen it opens. */
    private static Intent pairedScreen(Activity from) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition returns the intent that ended the wait, and that
        // intent must target the alarm position screen.
        waitCountdown("the pairing to end", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(SetActivityDeviceSensorAlarmPos.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Taps a slot of the list and gives back the sensor dialog it shows. */
    private static Dialog slotMenu(Activity list, int slotButton) {
        list.findViewById(slotButton).performClick();
        // Returns the last dialog shown, which is this tap's dialog as long as nothing else shows
        // one in between.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pairPositionRenameHomeModeDeleteAndClearAll() {
        openSettings();
        SetActivityDeviceSensor sensors = open(settings, R.id.layout_set_dev_alarmsensor_id, SetActivityDeviceSensor.class);
        waitFor("the 16 slots", () -> cam.arrayList.size() == 16);

        // pair a sensor into the first free slot of 3..16 (slot index 2)
        sensors.findViewById(R.id.layout_sensor_1_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sensor_sel_id).performClick();
        Intent position = pairedScreen(sensors);
        assertEquals(2, position.getIntExtra("sensor", -1));
        // 01-02-01 is the id the simulated camera gives this pairing in slot index 2.
        assertEquals("01-02-01", slot(2, "id"));

        // store the camera position for it
        SetActivityDeviceSensorAlarmPos pos = Robolectric.buildActivity(SetActivityDeviceSensorAlarmPos.class, position).setup().get();
        // Storing the position must write preset 2, the same number as the slot index passed in
        // the sensor extra.
        pos.findViewById(R.id.bt_set_dev_seror_id).performClick();
        assertNotNull(SimCamera.preset(DID, 2));
        Intent[] next = new Intent[1];
        waitFor("the sensor list", () -> (next[0] = shadowOf(pos).getNextStartedActivity()) != null);

        SetActivityDeviceSensorAlarm list = Robolectric.buildActivity(SetActivityDeviceSensorAlarm.class, next[0]).setup().get();
        TextView free = (TextView) list.findViewById(R.id.txt_cam_dev_id);
        // 15 free, because one of the 16 slots is now taken.
        waitFor("the list to load", () -> free.getText().toString().equals("15"));
        // Slot index 2 shows in the third row, a3, as its id followed by the status label and the
        // normal mode.
        assertEquals("(ID:01-02-01)" + list.getString(R.string.app_sersor_status) + list.getString(R.string.app_sersor_mode_nomal),
                ((TextView) list.findViewById(R.id.txt_sersor_a3_id)).getText().toString());

        // pair a second one from the list (slot index 3)
        list.findViewById(R.id.img_scan_4_id).performClick();
        pairedScreen(list);
        assertEquals("01-03-02", slot(3, "id"));
        // The poll that ended the pairing asked for the table again: the list shows the new sensor
        // once that reply has rebuilt the slots, which it does on the camera's thread.
        TextView fourth = (TextView) list.findViewById(R.id.txt_sersor_a4_id);
        waitFor("the list to show the new sensor", () -> fourth.getText().toString().startsWith("(ID:01-03-02)"));

        // Slot buttons count from 1, so img_scan_3 opens the dialog for index 2 and img_scan_4 for
        // index 3.
        Dialog menu = slotMenu(list, R.id.img_scan_3_id);
        menu.findViewById(R.id.layout_sensor_1).performClick();
        ((EditText) menu.findViewById(R.id.set_device_sensorname_id)).setText("Hall door");
        menu.findViewById(R.id.dev_sensor_editname_id).performClick();
        waitFor("the new name", () -> slot(2, "name").equals("Hall door"));

        slotMenu(list, R.id.img_scan_3_id).findViewById(R.id.layout_sensor_7).performClick();
        // Home mode is stored in the slot as scense "1".
        waitFor("home mode", () -> slot(2, "scense").equals("1"));

        slotMenu(list, R.id.img_scan_4_id).findViewById(R.id.layout_sensor_5).performClick();
        waitFor("slot 4 to be cleared", () -> slot(3, "id").equals(NONE));
        // Deleting index 3 must leave the sensor in index 2 in place.
        assertEquals("01-02-01", slot(2, "id"));

        list.findViewById(R.id.dev_sensor_clear_id).performClick();
        // Clear-all uses the real-time path, so the wait uses waitCountdown; the emptied
        // first-paired slot stands for the whole table.
        waitCountdown("every slot to be cleared", () -> slot(2, "id").equals(NONE));
    }

    @Test
    public void slotsLoadOnceTheSilentCameraIsRecreated() {
        openSettings();
        // Stopping the handle silences the camera; six seconds of looper time let the screen
        // recreate it before the slots can load.
        NativeCaller.Stop(cam.getUserId());
        open(settings, R.id.layout_set_dev_alarmsensor_id, SetActivityDeviceSensor.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor("the 16 slots", () -> cam.arrayList.size() == 16);
    }

    @Test
    public void leavingBeforeTheSlotsLoadLeavesTheCameraAlone() {
        openSettings();
        long handle = cam.getUserId();
        NativeCaller.Stop(handle);
        // The screen is built and torn down before the silent camera could be recreated; after six
        // more seconds the handle must be unchanged.
        Robolectric.buildActivity(SetActivityDeviceSensor.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(handle, cam.getUserId());
    }

    @Test
    public void listDrawsACameraWithFewerSlots() {
        openSettings();
        SetActivityDeviceSensorAlarm list = Robolectric.buildActivity(SetActivityDeviceSensorAlarm.class).setup().get();
        TextView free = (TextView) list.findViewById(R.id.txt_cam_dev_id);
        waitFor("the list to load", () -> free.getText().toString().equals("16"));
        // Injects a reply with a single empty slot; the free count must follow it to 1, so the
        // list is drawn from the reply's length and not a fixed 16.
        bridge.CallBack_GetParam(cam.getUserId(), 12546, "{\"alarmtime\":5,\"workmode\":0,\"sit\":"
                + "[{\"audio\":0,\"enable\":1,\"id\":\"" + NONE + "\",\"name\":\"\",\"scense\":0}]}");
        waitFor("the one slot", () -> free.getText().toString().equals("1"));
    }

    @Test
    public void positionScreenLetsGoOfTheCameraAfterATimeout() {
        openSettings();
        ActivityController<SetActivityDeviceSensorAlarmPos> pos = Robolectric.buildActivity(
                SetActivityDeviceSensorAlarmPos.class, new Intent().putExtra("sensor", 2)).setup();
        // Delivers event 10 for the camera's handle while the position screen is still alive.
        bridge.CallBack_Event(cam.getUserId(), 10);
        pos.pause().stop().destroy();
        // Reads the camera's private mListeners; after destroy, the screen must no longer be
        // registered there.
        assertFalse(((List<?>) ReflectionHelpers.getField(cam, "mListeners")).contains(pos.get()));
    }
}
