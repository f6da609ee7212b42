/*
 * Checks that a guide image saved under welcom01 sends the welcome screen to GuideActivity, whose
 * pager and dot row both hold three pages. Leaving its last page must start MainTabActivity and
 * finish the guide. The image is deleted after each test so others start without it.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideTest extends AppTestCase {

    @After
    public void dropGuideImage() {
        Utils.delFile("welcom01");
    }

    @Test
    public void aSavedGuideImageOpensTheThreePageGuideWhoseLastPageLeadsToTheTabs() {
        // Any bitmap will do; its presence under this name is what leads to the guide.
        Utils.saveBitmap(Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888), "welcom01");

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = passSplash(welcome);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.dots_layout);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());

        // Pending main-thread work is run before the pages are changed.
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        // On the last page the third dot's background must come from locality_normal.
        assertEquals(shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId(), R.drawable.locality_normal);
        // passSplash is used on the guide too, to get the activity it starts from its last page.
        Intent tabs = passSplash(guide);
        assertEquals(MainTabActivity.class.getName(), tabs.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
