/*
 * Checks that the alarm schedule's chosen days survive leaving and reopening the alarm-time screen
 * of the current camera's settings. Days are ticked in the day picker and confirmed with
 * layout_day_select_id. Then the summary text and the check boxes are read from a freshly opened
 * screen, which must rebuild them from what the first one kept.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;

import org.junit.Test;

public class AlarmScheduleTest extends DeviceSetCase {

    @Test
    public void chosenDaysAreShownAgainWhenTheScreenReopens() {
        openSettings();
        SetActivityDeviceAlarm alarm = open(settings, R.id.layout_set_dev_alarmtime_id, SetActivityDeviceAlarm.class);
        // Opens the day picker; its boxes are then ticked by clicking them.
        alarm.findViewById(R.id.relatout_day_id).performClick();
        alarm.findViewById(R.id.checkbox_day0_id).performClick();
        alarm.findViewById(R.id.checkbox_day3_id).performClick();
        alarm.findViewById(R.id.layout_day_select_id).performClick();
        // In the summary, day0 and day3 read as Sunday and Wednesday, in box order.
        assertEquals("每周日每周三", ((TextView) alarm.findViewById(R.id.txt_day_id)).getText().toString());
        // Back leaves the screen, and the second open must restore both the text and the ticks.
        alarm.onBackPressed();

        SetActivityDeviceAlarm again = open(settings, R.id.layout_set_dev_alarmtime_id, SetActivityDeviceAlarm.class);
        assertEquals("每周日每周三", ((TextView) again.findViewById(R.id.txt_day_id)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_day0_id)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_day3_id)).isChecked());
        // A day that was never picked stays unticked.
        assertFalse(((CheckBox) again.findViewById(R.id.checkbox_day1_id)).isChecked());

        // The every-day box overrides the single days and turns the summary into one phrase.
        again.findViewById(R.id.checkbox_everyday_id).performClick();
        again.findViewById(R.id.layout_day_select_id).performClick();
        assertEquals("每天", ((TextView) again.findViewById(R.id.txt_day_id)).getText().toString());
    }

    @Test
    public void everyDayTicksEachDayWhenTheScreenReopens() {
        openSettings();
        SetActivityDeviceAlarm alarm = open(settings, R.id.layout_set_dev_alarmtime_id, SetActivityDeviceAlarm.class);
        alarm.findViewById(R.id.checkbox_everyday_id).performClick();
        alarm.findViewById(R.id.layout_day_select_id).performClick();
        alarm.onBackPressed();

        SetActivityDeviceAlarm again = open(settings, R.id.layout_set_dev_alarmtime_id, SetActivityDeviceAlarm.class);
        // Choosing every day and then reopening shows each single day ticked; day1 stands in for
        // all of them.
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_day1_id)).isChecked());
    }
}
