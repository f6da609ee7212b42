/*
 * Shows that an XListView with header and footer hidden still counts the header as position 0. The
 * two adapter items sit at positions 1 and 2 and position 0 is disabled, so item clicks must
 * subtract one to index the adapter.
 */
package com.dormevo.cameraeyizco.dx.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.ArrayAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewTest {

    @Test
    public void hiddenHeaderStillHoldsPositionZeroSoCallersSubtractOne() {
        Application app = RuntimeEnvironment.getApplication();
        XListView list = new XListView(app, null);
        // As RecodeEventFragment sets it up: header and footer hidden.
        list.setPullLoadEnable(false);
        // hideHeaderView hides the header view but does not take it out of the list's positions.
        list.hideHeaderView(false);
        list.hideFootView(false);
        list.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1,
                Arrays.asList("cam0", "cam1")));

        assertEquals("cam0", list.getItemAtPosition(1));
        assertEquals("cam1", list.getItemAtPosition(2));
        assertFalse(list.getAdapter().isEnabled(0));
    }
}
