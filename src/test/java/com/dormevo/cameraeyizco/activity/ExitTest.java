/*
 * Checks the two ways of leaving the app from the main tabs, each starting from one stored camera
 * that the setup waits to see online. After either exit the camera manager must hold no cameras
 * and the simulator must report a p2pcount of 0 for the DID, so every session was released. The
 * second path ends the process with System.exit. The test therefore installs a SecurityManager
 * that refuses only exitVM permissions, and restores the previous manager in a finally block.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DataBaseHelper;

import hsl.p2pipcam.nativecaller.SimCamera;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ExitTest extends AppTestCase {

    private static final String DID = "SIMC-000101-ABCDE";
    /**
     * Kept as a controller, not just the activity, so the menu test can drive the lifecycle
     * through to destroy.
     */
    private ActivityController<MainTabActivity> tabs;

    @Before
    public void startWithACameraOnline() {
        // One camera with the simulator's working DID and admin credentials, so it can come
        // online.
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).createCamera("Living room",
                DID, "admin", "admin", "", "group", 0, 1, 512, 10, 1, 384, 15, 1, 128, 10);
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        // Both tests need the camera connected before exiting, or the release checks would pass
        // trivially.
        waitFor("the camera online", () -> SystemValue.CamManage.size() == 1 && SystemValue.CamManage.getCamera(0).isOnline());
    }

    @Test
    public void menuExitReleasesTheCameras() {
        // The menu key opens the exit dialog, whose OK button is clicked next.
        tabs.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_exit_ok).performClick();
        assertTrue(tabs.get().isFinishing());
        // The counts are checked only after the lifecycle has reached destroy.
        tabs.pause().stop().destroy();
        assertEquals(0, SystemValue.CamManage.size());
        assertEquals("{\"p2pcount\":0}", SimCamera.state(DID, 9997));
    }

    @Test
    public void personalExitReleasesTheCamerasAndStopsTheService() {
        // Idling after the tab switch lets the page's views exist before nav_tab2_3 is clicked.
        tabs.get().findViewById(R.id.linear_nav3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.get().findViewById(R.id.nav_tab2_3).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        SecurityManager host = System.getSecurityManager();
        // The app ends its process (System.exit) last; the test JVM refuses that and lives on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                // Only exitVM permissions are refused; every other check passes, so the rest of
                // the test runs as usual.
                if (perm.getName().startsWith("exitVM")) {
                    throw new SecurityException("exit refused");
                }
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        try {
            sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reached only if the click and idle finish without an exit being attempted.
            fail("the app did not end its process");
        } catch (SecurityException e) {
            assertEquals("exit refused", e.getMessage());
        } finally {
            // Restored even when an assertion fails, so later tests keep the host's manager.
            System.setSecurityManager(host);
        }
        assertEquals(0, SystemValue.CamManage.size());
        assertEquals("{\"p2pcount\":0}", SimCamera.state(DID, 9997));
        // The shadow application records the stop request for BridgeService instead of acting on
        // it.
        assertEquals(BridgeService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
