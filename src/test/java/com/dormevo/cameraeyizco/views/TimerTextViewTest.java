/*
 * Checks on Robolectric's main looper that a TimerTextView with a three-second length is not
 * clickable and shows a seconds count while running, then is clickable again with its earlier
 * text.
 */
package com.dormevo.cameraeyizco.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimerTextViewTest {

    @Test
    public void notClickableWhileCountingThenShowsItsTextAgain() {
        TimerTextView timer = new TimerTextView(RuntimeEnvironment.getApplication(), null);
        timer.setText("获取验证码");
        // Setting a listener makes an Android view clickable, so the isClickable checks below show
        // a change made by the countdown itself.
        timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        timer.setLenght(3 * 1000);
        timer.startTimer();
        // Runs what is queued on the paused main looper without moving its clock, so the view is
        // checked at the start of the count.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(timer.isClickable());
        assertEquals("3s", timer.getText().toString());

        // Four seconds is one more than the 3000 ms length, so the countdown has time to reach its
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertTrue(timer.isClickable());
        assertEquals("获取验证码", timer.getText().toString());
    }
}
