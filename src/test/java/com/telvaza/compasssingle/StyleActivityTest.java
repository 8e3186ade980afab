/*
 * Runs StyleActivity to resumed and checks its list: four rows, each with an image. A tap on the
 * third row stores "f03_01" under "style", starts MainActivity and finishes the screen. Clicking
 * the toolbar's navigation button also finishes it.
 */
package com.telvaza.compasssingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StyleActivityTest {

    @Test
    public void tapSavesTheStyleAndOpensTheCompass() {
        StyleActivity activity = Robolectric.buildActivity(StyleActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.imageView1)).getDrawable());
        }

        // Arguments are the row view, position 2 and id 2; the tap returns true when a click
        // listener handled it.
        assertTrue(list.performItemClick(list.getChildAt(2), 2, 2));
        assertEquals("f03_01", PreferenceManager.getDefaultSharedPreferences(activity).getString("style", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void navigationFinishes() {
        StyleActivity activity = Robolectric.buildActivity(StyleActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button is found as an ImageButton child of the toolbar, and every such
        // child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
