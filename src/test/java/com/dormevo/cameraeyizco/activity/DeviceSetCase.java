/*
 * Base for settings tests that skip the Home tab. openSettings adds the camera to the manager,
 * waits for it to connect, makes it current and only then builds the settings screen, which reads
 * the current camera. The cam and settings fields hold values only after openSettings has run.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.Activity;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.config.SystemValue;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * An online camera made current as the camera menu does (CameraManage.mCurCamera), and its
 * settings screen opened as the menu's settings item opens it.
 */
public abstract class DeviceSetCase extends AppTestCase {

    static final String DID = "SIMC-000101-ABCDE";

    protected Camera cam;
    protected Activity settings;

    protected void openSettings() {
        // Added through the manager only; nothing is written to the database here.
        SystemValue.CamManage.AddCamera("Living room", DID, "admin", "admin", "", 0, "group");
        cam = SystemValue.CamManage.getCamera(DID);
        waitFor("the camera to come online", () -> cam.isOnline());
        CameraManage.mCurCamera = cam;
        settings = Robolectric.buildActivity(ActivityDeviceSet.class).setup().get();
    }

    /** The app's countdowns run 15 s of real time: up to two of waitFor's 10 s rounds. */
    protected static void waitCountdown(String what, BooleanSupplier condition) {
        // The first timeout is caught and the wait repeated once; a second timeout propagates as
        // the failure.
        try {
            waitFor(what, condition);
        } catch (AssertionError firstRound) {
            waitFor(what, condition);
        }
    }
}
