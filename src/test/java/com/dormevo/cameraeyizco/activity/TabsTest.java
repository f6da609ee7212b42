/*
 * Walks the main screen through its four tabs, checking the fragment in the container and the
 * action bar title after each click. The first Back press only shows a toast, and the second
 * starts a HOME intent instead of finishing; Menu shows an exit dialog. The second test cycles the
 * activity through stop and restart, then destroys it and expects no receiver left for the
 * close-system-dialogs broadcast.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.fragment.AlarmEventFragment;
import com.dormevo.cameraeyizco.fragment.HomeFragment;
import com.dormevo.cameraeyizco.fragment.PersonalFragment;
import com.dormevo.cameraeyizco.fragment.RecodeEventFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TabsTest extends AppTestCase {

    @Test
    public void eachTabShowsItsScreenAndTitleBackTwiceGoesHomeMenuOffersExit() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TextView title = (TextView) main.getActionBar().getCustomView().findViewById(R.id.textView_title);
        // The three arrays are parallel by index; Home is visited last, after another tab, so its
        // click really swaps the fragment back.
        int[] tabs = {R.id.linear_nav1, R.id.linear_nav2, R.id.linear_nav3, R.id.linear_nav0};
        Class<?>[] screens = {AlarmEventFragment.class, RecodeEventFragment.class, PersonalFragment.class, HomeFragment.class};
        int[] titles = {R.string.app_tab_2, R.string.app_tab_3, R.string.app_tab_4, R.string.app_tab_1};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Tab switches commit through the main looper, so it is idled before the container is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            assertEquals(main.getString(titles[i]), title.getText().toString());
        }

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.reclick_back_to), ShadowToast.getTextOfLatestToast());
        // No activity may start on the first press.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(R.id.bt_exit_ok));
    }

    @Test
    public void leavingAndReturningLeavesNoHomeKeyReceiverAfterDestroy() {
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        // Each resume is matched by a pause and stop before destroy, so any registration left
        // unbalanced along this path shows up below.
        main.pause().stop().restart().resume().pause().stop().destroy();
        Intent homeKey = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(homeKey).isEmpty());
    }
}
