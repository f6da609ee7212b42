/*
 * Checks the live view's two audio controls against the simulated camera. A click on the monitor
 * button toggles playback of the camera's sound, which is counted through the shadow audio track.
 * Holding the talk button streams microphone audio, which the simulated camera counts per device
 * id. Each half starts, waits for data to flow, stops, then checks that the count stays still, so
 * a stop must end the stream and not just change the toast.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;

import hsl.p2pipcam.nativecaller.SimCamera;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

/** The frames become RGB_565 bitmaps, which only the native graphics copy pixels into. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListenTalkTest extends AppTestCase {

    @Test
    public void monitorPlaysTheCameraAndHoldingTalkSendsTheMicrophone() throws Exception {
        AtomicLong played = new AtomicLong();
        // The listener adds up the byte length of every PCM buffer written to any AudioTrack, so
        // any positive total means playback reached the audio output.
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> played.addAndGet(pcm.length));
        ActivityRealTimePreview live = LiveViewTest.openLiveView();
        View monitor = live.findViewById(R.id.layout_preview_monitor_id);

        monitor.performClick();
        assertEquals(live.getString(R.string.play_audio_open), ShadowToast.getTextOfLatestToast());
        waitFor("the camera's sound", () -> played.get() > 0);
        monitor.performClick();
        assertEquals(live.getString(R.string.play_audio_stop), ShadowToast.getTextOfLatestToast());
        long heard = played.get();
        // A feeder still running would have 400 ms of real time to write again, so an unchanged
        // total shows playback stopped.
        Thread.sleep(400);
        assertEquals(heard, played.get());

        View talk = live.findViewById(R.id.layout_preview_talk_id);
        // Talk is press-and-hold: ACTION_DOWN starts it and ACTION_UP at the same x ends it, while
        // the monitor toggles on each click.
        LiveViewTest.touch(talk, MotionEvent.ACTION_DOWN, 10);
        assertEquals(live.getString(R.string.play_talk_open), ShadowToast.getTextOfLatestToast());
        waitFor("the voice at the camera", () -> SimCamera.talkBytes(LiveViewTest.DID) > 0);
        LiveViewTest.touch(talk, MotionEvent.ACTION_UP, 10);
        assertEquals(live.getString(R.string.play_talk_stop), ShadowToast.getTextOfLatestToast());
        long said = SimCamera.talkBytes(LiveViewTest.DID);
        Thread.sleep(400);
        assertEquals(said, SimCamera.talkBytes(LiveViewTest.DID));
        // Keeps the unchanged count from passing when nothing was ever sent.
        assertTrue(said > 0);
    }
}
