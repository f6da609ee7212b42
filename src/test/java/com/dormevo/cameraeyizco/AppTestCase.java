/*
 * Base class for app tests: startHost builds a fresh state before each test and stopHost tears it
 * down afterwards. The static helpers drive screens from the test thread. waitFor is the single
 * polling loop; passSplash and storedCamera are built on it, while open and listText act on views
 * directly.
 */
package com.dormevo.cameraeyizco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.cameraeyizco.app.TestMyApplication;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DataBaseHelper;

import hsl.p2pipcam.nativecaller.SimCamera;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part for a test that runs the app: a fresh simulated LAN and camera manager, the
 * bridge service created (Robolectric only records startService), and waits that let the camera
 * stand-in's threads and the main looper run. AsyncTasks run on a serial executor of each test's
 * own, as in a fresh app, and the teardown interrupts what is still running (the SD-card format's
 * 20 s wait), so no task holds up the next test's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public abstract class AppTestCase {

    /**
     * The service instance for the running test, created anew in startHost.
     */
    protected BridgeService bridge;
    /**
     * Replaced for each test and kept here so that stopHost can shut it down.
     */
    private ExecutorService asyncTasks;

    @Before
    public void startHost() throws Exception {
        asyncTasks = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(asyncTasks);
        // A sound lasts an hour of the test clock: at each turn of a looping sound (the home-mode
        // sounds) Robolectric's MediaPlayer doubles its pending events, so none may reach its end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        SimCamera.reset();
        // mContext is set through reflection with a null target, which works only for a static
        // field. It is set before the service is built, so create already finds the application.
        Field context = BridgeService.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // A new manager for each test, so no camera from an earlier test remains in SystemValue.
        SystemValue.CamManage = new CameraManage();
        bridge = Robolectric.buildService(BridgeService.class).create().get();
    }

    @After
    public void stopHost() throws InterruptedException {
        SystemValue.CamManage.releaseAllCamera();
        // No stand-in callback may post to the main looper while the host resets it after the test.
        SimCamera.reset();
        asyncTasks.shutdownNow();
        // Twelve rounds of idling, each followed by a 50 ms sleep, give other threads about 600 ms
        // to post their last messages. Those messages run here instead of in the next test.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Closes the database after each test, so no open connection carries over.
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The limit is wall-clock time. The loop also sleeps, so other threads get real time while
        // the looper's clock moves 50 ms per turn.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and goes on polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Reached only when the condition stayed false for the whole 10 s.
        fail("timed out waiting for " + what);
    }

    /** Clicks a view of the given screen and starts the screen that click opens. */
    public static <T extends Activity> T open(Activity from, int view, Class<T> cls) {
        from.findViewById(view).performClick();
        // getNextStartedActivity removes and returns the oldest recorded start, so it is the start
        // this click caused only if no earlier start was left unread.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup takes the new activity through create, start, post-create and resume, and makes it
        // visible.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Lets the splash's timer run and gives back the intent of the activity it starts. */
    public static Intent passSplash(Activity splash) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent from the poll that finds it,
        // because getNextStartedActivity removes it from the record.
        waitFor("the splash to start the next screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }


    /**
     * Lays the list out as a 480 x 800 screen and gives the text of its first view with that id,
     * or "" while no row shows one.
     */
    public static String listText(ListView list, int id) {
        // Measuring with spec 0 (unspecified) and then laying out at fixed bounds makes the
        // ListView create its rows, so findViewById can reach them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView view = (TextView) list.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Waits for a camera's row, which the app writes on a thread of its own: a cursor at that row. */
    public static Cursor storedCamera(String did) {
        Cursor[] row = new Cursor[1];
        waitFor("the camera " + did + " in the database", () -> {
            Cursor c = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).fetchAllCameras();
            while (c.moveToNext()) {
                // Column 2 of the cursor returned by fetchAllCameras holds the camera's DID.
                if (did.equals(c.getString(2))) {
                    // The matching cursor is left open and positioned on that row for the caller
                    // to read.
                    row[0] = c;
                    return true;
                }
            }
            // A cursor without the row is closed before the next poll opens a new one.
            c.close();
            return false;
        });
        return row[0];
    }
}
