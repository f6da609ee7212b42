/*
 * Opens ActivitySystemWX from a device's settings and checks that it shows the DID, and that the
 * copy button puts the DID on the clipboard and raises a toast. It then checks that the same
 * screen reached from the Personal tab shows the same DID.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WeChatIdTest extends DeviceSetCase {

    @Test
    public void didShowsAndIsCopied() {
        // openSettings, from DeviceSetCase, prepares the settings activity that open() clicks
        // into.
        openSettings();
        ActivitySystemWX wx = open(settings, R.id.layout_set_dev_weixin_id, ActivitySystemWX.class);
        assertEquals(View.VISIBLE, wx.findViewById(R.id.layout_did_id).getVisibility());
        assertEquals(DID, ((TextView) wx.findViewById(R.id.txt_device_id)).getText().toString());
        wx.findViewById(R.id.bt_copy_did_id).performClick();
        ClipboardManager clip = (ClipboardManager) wx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(DID, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(wx.getString(R.string.copy_device_weixin), ShadowToast.getTextOfLatestToast());

        // from Personal: the same screen
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The Personal tab's item exists only after the tab is shown and the looper idled.
        main.findViewById(R.id.linear_nav3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivitySystemWX fromPersonal = open(main, R.id.nav_tab2_2, ActivitySystemWX.class);
        assertEquals(DID, ((TextView) fromPersonal.findViewById(R.id.txt_device_id)).getText().toString());
    }
}
