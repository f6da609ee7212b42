/*
 * Exercises the screens reached from the Personal tab. On the settings screen, push goes off with
 * the last of voice, vibrate and pop-up and comes back on with any one of them. Those switches and
 * the alarm time survive Back and a reopen. Help and About must load pages under the server
 * address from resources, and an alarm time that does not fit an int is stored as 30.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SystemSetTest extends AppTestCase {

    /**
     * Builds the main screen and switches to the Personal tab; idling the main looper lets the
     * tab's fragment commit so its items can be clicked.
     */
    private MainTabActivity personalTab() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.linear_nav3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void switchesAndAlarmTimeAreKeptWithPushTiedToTheOtherThree() {
        MainTabActivity main = personalTab();
        ActivitySystemSet set = open(main, R.id.nav_tab1_1, ActivitySystemSet.class);
        CheckBox push = (CheckBox) set.findViewById(R.id.checkbox_push);
        assertTrue(push.isChecked());
        set.findViewById(R.id.checkbox_alarmvoice).performClick();
        set.findViewById(R.id.checkbox_alarmzhendong).performClick();
        assertTrue("push stays on while the pop-up is on", push.isChecked());
        set.findViewById(R.id.checkbox_alarmpopwindow).performClick();
        assertFalse("push goes off with the last of the three", push.isChecked());
        // The default is true, so reading false proves the off state was written at once, before
        // Back.
        assertFalse(SharedPreferencesUtil.getBooleanData(set, "AlarmPushSet", true));
        set.findViewById(R.id.checkbox_alarmzhendong).performClick();
        assertTrue("vibrate turns push back on", push.isChecked());
        ((EditText) set.findViewById(R.id.edit_alarmtime)).setText("45");
        // Back stores the edited alarm time, and the reopened screen is a fresh activity that must
        // read 45 back from preferences.
        set.findViewById(R.id.layout_back_id).performClick();
        assertTrue(set.isFinishing());

        ActivitySystemSet again = open(main, R.id.nav_tab1_1, ActivitySystemSet.class);
        assertEquals("45", ((EditText) again.findViewById(R.id.edit_alarmtime)).getText().toString());
        assertEquals(45, SharedPreferencesUtil.getIntData(again, "AlarmTimeSet", 30));
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_push)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkbox_alarmvoice)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_alarmzhendong)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkbox_alarmpopwindow)).isChecked());
    }

    @Test
    public void helpAndAboutLoadTheirPagesFromTheSetServer() {
        MainTabActivity main = personalTab();
        // Both pages hang off the same base built from the server_address string, so changing that
        // resource moves them together.
        String server = "http://" + main.getString(R.string.server_address) + "/cargotaxi/api/common/";
        Activity help = open(main, R.id.nav_tab1_2, ActivitySystemHelp.class);
        assertEquals(server + "manual", shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
        Activity about = open(main, R.id.nav_tab1_3, ActivitySystemAbout.class);
        assertEquals(server + "aboutus", shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void anAlarmTimeTooLongForANumberIsSavedAsTheDefault() {
        ActivitySystemSet set = open(personalTab(), R.id.nav_tab1_1, ActivitySystemSet.class);
        ((EditText) set.findViewById(R.id.edit_alarmtime)).setText("99999999999");
        set.findViewById(R.id.layout_back_id).performClick();
        assertTrue(set.isFinishing());
        // The read default is 0, so the 30 seen here must have been written, not supplied by the
        // default.
        assertEquals(30, SharedPreferencesUtil.getIntData(set, "AlarmTimeSet", 0));
    }
}
