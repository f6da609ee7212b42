/*
 * Runs the add-camera flow from the main tab screen three times. An empty DID must be refused with
 * a toast and leave the form open. A full entry must close the flow, show the camera online under
 * its name and store it with "admin". The same DID again must be refused without adding a second
 * camera.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AddCameraManualTest extends AppTestCase {

    private static final String DID = "SIMC-000102-FGHJK";

    @Test
    public void aTypedCameraIsStoredListedAndGoesOnlineOnceOnly() {
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = tabs.get();

        // The DID is left empty.
        Activity left = typeCamera(main, "", "admin", "admin");
        assertEquals(main.getString(R.string.add_dev_info), ShadowToast.getTextOfLatestToast());
        assertFalse(left.isFinishing());

        // With a valid DID the helper returns the add screen, which must finish once it is handed
        // the form's result.
        assertTrue(typeCamera(main, DID, "admin", "admin").isFinishing());
        // Takes the tab screen through onPause and onResume, as when the person returns to it from
        // the add screens.
        tabs.pause().resume();
        ListView list = (ListView) main.findViewById(R.id.lstCaremaResult);
        // Polls, because the camera comes online on other threads; listText reads the first row
        // that shows the status view.
        waitFor("the new camera online in the list", () -> listText(list, R.id.camera_item_status).equals(main.getString(R.string.pp_status_online)));
        assertEquals("Front door", ((TextView) list.findViewById(R.id.camera_item_name)).getText().toString());
        waitFor("the camera in the database", () -> {
            try (Cursor c = DataBaseHelper.getInstance(main).fetchAllCameras()) {
                // Checks the DID in column 2 and "admin" in column 4 of the first row;
                // try-with-resources closes each polled cursor.
                return c.moveToNext() && DID.equals(c.getString(2)) && "admin".equals(c.getString(4));
            }
        });

        typeCamera(main, DID, "admin", "admin");
        // A repeated DID must leave the manager holding exactly one camera.
        assertEquals(main.getString(R.string.input_camera_all_include), ShadowToast.getTextOfLatestToast());
        assertEquals(1, SystemValue.CamManage.size());
    }

    /**
     * + → device type → add → manual: types the form, taps add and hands its answer back; gives
     * the screen the person is left on (the manual form when it refused, else the add screen).
     */
    private static Activity typeCamera(MainTabActivity main, String did, String user, String pwd) {
        // The + sits in the action bar's custom view, not in the activity's layout, so it is
        // looked up there.
        main.getActionBar().getCustomView().findViewById(R.id.layout_menu_right).performClick();
        // Each screen is built from the intent the previous screen recorded, because starts are
        // only recorded and nothing launches them.
        Activity type = Robolectric.buildActivity(ActivitySelectDeviceType.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type.findViewById(R.id.layout_qiangji_id).performClick();
        Activity add = Robolectric.buildActivity(ActivityAddDevice.class, shadowOf(type).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.layout_manual_add).performClick();
        // The form is started for a result, so its answer has to be passed back by hand below.
        ShadowActivity.IntentForResult manualIntent = shadowOf(add).getNextStartedActivityForResult();
        Activity manual = Robolectric.buildActivity(AddDeviceManualActivity.class, manualIntent.intent).setup().get();
        ((EditText) manual.findViewById(R.id.txt_manual_name_id)).setText("Front door");
        ((EditText) manual.findViewById(R.id.txt_manual_did_id)).setText(did);
        ((EditText) manual.findViewById(R.id.txt_manual_user_id)).setText(user);
        ((EditText) manual.findViewById(R.id.txt_manual_pwd_id)).setText(pwd);
        manual.findViewById(R.id.bt_add_dev_id).performClick();
        // Only a finished form has a result; a refused form stays open and nothing is handed back.
        if (manual.isFinishing()) {
            Intent answer = shadowOf(manual).getResultIntent();
            // receiveResult delivers the answer to the add screen's onActivityResult, as the
            // system would.
            shadowOf(add).receiveResult(manualIntent.intent, shadowOf(manual).getResultCode(), answer);
        }
        return manual.isFinishing() ? add : manual;
    }
}
