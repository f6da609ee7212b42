/*
 * Covers the sound-wave route. The Wi-Fi name and password entered on one screen are played as
 * tones through AudioTrack, then a LAN search picks the camera and the chain of screens hands its
 * DID back for adding. A shadow listener records every PCM byte written to any AudioTrack, and
 * heard() turns that recording back into one symbol per 50 ms tone so it can be compared with what
 * DataEncoder produces. A second test checks that the back key stops the background progress
 * thread.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DataBaseHelper;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import voice.encoder.DataEncoder;

public class AddCameraSoundWavesTest extends AppTestCase {

    /**
     * Written by the audio listener and read by heard(), so every access locks on it.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
        synchronized (played) {
            played.write(data, 0, data.length);
        }
    };

    /**
     * ShadowAudioTrack's listeners are registered statically, so without removing this one, later
     * tests would keep writing into this instance's buffer.
     */
    @After
    public void unplug() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    /** The symbols heard: each 50 ms tone (16-bit mono at 44.1 kHz) told by its zero crossings. */
    private String heard() {
        byte[] pcm;
        synchronized (played) {
            pcm = played.toByteArray();
        }
        StringBuilder symbols = new StringBuilder();
        // Each 4410-byte block is 2205 16-bit samples, 50 ms at 44.1 kHz; a trailing partial block
        // is ignored.
        for (int start = 0; start + 4410 <= pcm.length; start += 4410) {
            int crossings = 0;
            // The bytes are little-endian, so pcm[i+1] is the high byte of the sample at i and
            // pcm[i-1] that of the sample before it. Their signs are the sample signs, and each
            // change of sign counts as one crossing.
            for (int i = start + 2; i < start + 4410; i += 2) {
                boolean before = pcm[i - 1] < 0, now = pcm[i + 1] < 0;
                crossings += before != now ? 1 : 0;
            }
            // A tone of f Hz crosses zero about f/10 times in 50 ms, so crossings*10 gives back f,
            // and symbols are read as 200 Hz steps above 4000 Hz. For example, 440 crossings give
            // (4400 - 4000) / 200 = 2, symbol '2'. A step outside 0..15 makes forDigit return the
            // null character.
            symbols.append(Character.forDigit(Math.round((crossings * 10 - 4000) / 200f), 16));
        }
        return symbols.toString();
    }

    @Test
    public void wifiIsPlayedAsTonesThenTheSearchedCameraIsAdded() throws InterruptedException {
        // Registered before any screen exists so that the first tone is captured.
        ShadowAudioTrack.addAudioDataListener(speaker);
        Activity add = Robolectric.buildActivity(ActivityAddDevice.class).setup().get();
        add.findViewById(R.id.layout_soundwaves_add).performClick();
        Intent toWaves = shadowOf(add).getNextStartedActivity();
        Activity waves = Robolectric.buildActivity(AddDeviceSoundWavesActivity.class, toWaves).setup().get();
        ((EditText) waves.findViewById(R.id.et_wifi_id)).setText("HomeNet");
        ((EditText) waves.findViewById(R.id.et_wifipwd_id)).setText("secret12");
        // Next starts the config screen; the second test shows the extras it expects, wifiname and
        // wifipwd.
        waves.findViewById(R.id.bt_add_device_next).performClick();
        Intent toConfig = shadowOf(waves).getNextStartedActivity();

        Activity config = Robolectric.buildActivity(AddDeviceSoundWavesSetActivity.class, toConfig).setup().get();
        // Starts the tones and the progress thread, and the third progress layout shows at once.
        config.findViewById(R.id.bt_add_device_config).performClick();
        assertEquals(View.VISIBLE, config.findViewById(R.id.layout_proress_3).getVisibility());
        // The progress runs 4500 ticks of at least 10 ms in real time, then the LAN search opens.
        // The looper is left alone meanwhile: Robolectric's queue breaks under concurrent posts.
        Thread progress = ReflectionHelpers.getField(config, "mProgressThread");
        // The join caps the wait at five minutes; the search start that the thread leads to only
        // runs when the looper is idled below.
        progress.join(300000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent toSearch = shadowOf(config).getNextStartedActivity();
        assertNotNull("the search after the tones", toSearch);
        // Everything played must decode to exactly the encoder's symbol string for this network.
        assertEquals(DataEncoder.encodeSSIDWiFi("HomeNet", "secret12"), heard());

        Activity search = Robolectric.buildActivity(ActivitySearchDevice.class, toSearch).setup().get();
        waitFor("the search to end", () -> !ShadowDialog.getLatestDialog().isShowing());
        ListView list = (ListView) search.findViewById(R.id.lstSearchCaremaResult);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Picks the first camera found; its result travels back from search to config, then to
        // waves, then to add.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(config).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(config.isFinishing());

        shadowOf(waves).receiveResult(toConfig, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        // Back on the waves screen, the add-device panel shows with the searched DID filled in.
        assertEquals(View.VISIBLE, waves.findViewById(R.id.layout_soundwave_adddevice).getVisibility());
        assertEquals("SIMC-000101-ABCDE", ((EditText) waves.findViewById(R.id.txt_manual_did_id)).getText().toString());
        waves.findViewById(R.id.bt_add_dev_id).performClick();

        shadowOf(add).receiveResult(toWaves, shadowOf(waves).getResultCode(), shadowOf(waves).getResultIntent());
        // The name stored with the camera is the one the search found.
        assertEquals("Living room", SystemValue.CamManage.getCamera("SIMC-000101-ABCDE").getName());
        Cursor c = storedCamera("SIMC-000101-ABCDE");
        c.close();
    }

    @Test
    public void theBackKeyDuringTheTonesEndsTheProgress() throws InterruptedException {
        // Built directly with the extras the waves screen would pass, skipping that screen.
        ActivityController<AddDeviceSoundWavesSetActivity> config = Robolectric.buildActivity(AddDeviceSoundWavesSetActivity.class,
                new Intent().putExtra("wifiname", "HomeNet").putExtra("wifipwd", "secret12")).setup();
        config.get().findViewById(R.id.bt_add_device_config).performClick();
        // Back followed by a full teardown must end the thread; the 2 s join and the isAlive check
        // fail if it keeps ticking.
        config.get().onBackPressed();
        config.pause().stop().destroy();
        Thread progress = ReflectionHelpers.getField(config.get(), "mProgressThread");
        progress.join(2000);
        assertFalse(progress.isAlive());
    }
}
