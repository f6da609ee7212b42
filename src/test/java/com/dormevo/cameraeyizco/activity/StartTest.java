/*
 * Seeds one camera row, starts the welcome screen and follows the Intent it starts to the tabbed
 * main screen. The home list must then show that camera by name once its status reads online. The
 * welcome screen must both name MainTabActivity as the next screen and be finishing.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.db.DataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

    @Test
    public void startShowsTheStoredCameraOnlineOnTheHomeTab() {
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).createCamera("Living room",
                "SIMC-000101-ABCDE", "admin", "admin", "", "group", 0, 1, 512, 10, 1, 384, 15, 1, 128, 10);

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = passSplash(welcome);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // The main screen is built from the captured Intent, so it sees whatever the welcome
        // screen put in it.
        Activity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        ListView list = (ListView) main.findViewById(R.id.lstCaremaResult);
        // Online status arrives later than the list itself, so it is polled.
        waitFor("the camera to come online", () -> listText(list, R.id.camera_item_status).equals(main.getString(R.string.pp_status_online)));
        TextView name = (TextView) list.findViewById(R.id.camera_item_name);
        assertEquals("Living room", name.getText().toString());
    }
}
