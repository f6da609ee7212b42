/*
 * Covers the LAN search route for adding a camera. The add screen leads to the manual form, the
 * form opens the search screen, and picking the second camera found fills the form with its name,
 * DID and user. Saving the form then puts the camera into the manager with the address the search
 * found, and into the database. Results are carried back between screens with receiveResult, as
 * the activity stack would.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AddCameraSearchTest extends AppTestCase {

    @Test
    public void searchListsTheLanAndThePickedCameraIsAdded() {
        Activity add = Robolectric.buildActivity(ActivityAddDevice.class).setup().get();
        add.findViewById(R.id.layout_manual_add).performClick();
        Intent toManual = shadowOf(add).getNextStartedActivity();
        Activity manual = Robolectric.buildActivity(AddDeviceManualActivity.class, toManual).setup().get();

        manual.findViewById(R.id.bt_search_dev_id).performClick();
        Intent toSearch = shadowOf(manual).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(ActivitySearchDevice.class, toSearch).setup().get();
        ListView list = (ListView) search.findViewById(R.id.lstSearchCaremaResult);
        // The search shows a progress dialog while it runs; the test waits for that dialog to
        // close as the sign that the search has ended.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("the search to end", () -> !ShadowDialog.getLatestDialog().isShowing());
        // A ListView builds no child rows until it is measured and laid out, so without these two
        // calls getChildCount would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Three cameras answer the search; row 1 is the second one, checked by its DID.
        assertEquals(3, list.getChildCount());
        TextView secondDid = (TextView) list.getChildAt(1).findViewById(R.id.txt_cam_did_id);
        assertEquals("SIMC-000102-FGHJK", secondDid.getText().toString());

        // Position 1 and id 1 pick that second camera, which finishes the search screen with it as
        // the result.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(search.isFinishing());
        shadowOf(manual).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The name, DID and user of the picked camera reach the manual form.
        assertEquals("Front door", ((TextView) manual.findViewById(R.id.txt_manual_name_id)).getText().toString());
        assertEquals("SIMC-000102-FGHJK", ((TextView) manual.findViewById(R.id.txt_manual_did_id)).getText().toString());
        assertEquals("admin", ((TextView) manual.findViewById(R.id.txt_manual_user_id)).getText().toString());

        manual.findViewById(R.id.bt_add_dev_id).performClick();
        shadowOf(add).receiveResult(toManual, shadowOf(manual).getResultCode(), shadowOf(manual).getResultIntent());
        assertEquals("Front door", SystemValue.CamManage.getCamera("SIMC-000102-FGHJK").getName());
        // The address found on the LAN is kept with the camera.
        assertEquals("127.0.0.3", SystemValue.CamManage.getCamera("SIMC-000102-FGHJK").getPip());
        Cursor c = storedCamera("SIMC-000102-FGHJK");
        // Column 6 of the stored row must hold 8102 for this camera.
        assertEquals(8102, c.getInt(6));
        c.close();
        assertTrue(add.isFinishing());
    }
}
