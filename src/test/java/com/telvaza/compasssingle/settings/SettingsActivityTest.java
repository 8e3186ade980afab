/*
 * Drives the settings screen through Robolectric: reaching it from the compass screen's toolbar
 * menu, its rows launching the GPS information and accuracy screens, the theme and language
 * choices changing night mode and locale, and the accuracy screen's picture and up button. The
 * helpers read a screen's toolbar title, fetch the SettingsFragment held in settings_container,
 * click a preference row by its shown title and apply a list choice the way a user pick would.
 * Started activities are only recorded by the shadow, so each launch is checked by the class name
 * of the next recorded intent.
 */
package com.telvaza.compasssingle.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.telvaza.compasssingle.MainActivity;
import com.telvaza.compasssingle.R;
import com.telvaza.compasssingle.activity.AccuracyActivity;
import com.telvaza.compasssingle.gpsinfor.GpsInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static String title(Activity activity) {
        return ((MaterialToolbar) activity.findViewById(R.id.topAppBar)).getTitle().toString();
    }

    private static SettingsFragment fragment(Activity activity) {
        return (SettingsFragment) ((SettingsActivity) activity).getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    /**
     * Only rows currently attached to the RecyclerView are searched, so a row scrolled out of view
     * is not found and ends in the AssertionError; titles are matched in the current locale, so
     * callers pass English text.
     */
    private static void clickRow(SettingsActivity activity, String title) {
        RecyclerView list = fragment(activity).getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(android.R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * callChangeListener runs the fragment's change listener, which applies the theme or language,
     * and must accept the value; setValue then stores it, since setting the value alone does not
     * call that listener.
     */
    private static void choose(Activity activity, String key, String value) {
        ListPreference preference = fragment(activity).findPreference(key);
        assertTrue(preference.callChangeListener(value));
        preference.setValue(value);
    }

    @Test
    public void compassScreenOpensSettingsAndTheyOpenTheOtherScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialToolbar toolbar = main.findViewById(R.id.topAppBar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals("Settings", title(settings));
        clickRow(settings, "GPS information");
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // launch from the following click.
        assertEquals(GpsInformationActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        clickRow(settings, "Compass accuracy");
        assertEquals(AccuracyActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeChoiceSetsNightMode() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        choose(controller.get(), "key_themes", "system");
        // The default night mode is process-wide static state read through AppCompatDelegate, not
        // a field of this activity.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        choose(controller.get(), "key_themes", "light");
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // last, as the other tests' screens start
        choose(controller.get(), "key_themes", "dark");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void languageChoiceShowsAtOnceAndOnTheCompassScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Compass", title(main.get()));
        // The compass screen is stopped, not destroyed, so the test shows that an already built
        // screen picks up the new language when it comes back.
        main.pause().stop();

        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        choose(controller.get(), "key_languages", "zh");
        // Lets any work that the language change queued on the main looper run before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设置", title(controller.get()));

        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("指南针", title(main.get()));
    }

    @Test
    public void accuracyShowsItsPictureAndGoesBack() {
        AccuracyActivity activity = Robolectric.buildActivity(AccuracyActivity.class).setup().get();
        MaterialToolbar toolbar = activity.findViewById(R.id.topAppBar);
        assertEquals("Compass accuracy", toolbar.getTitle().toString());
        ImageView picture = activity.findViewById(R.id.accuracy1);
        assertNotNull(picture.getDrawable());
        // A positive intrinsic width shows the picture resource really loaded rather than an empty
        // drawable.
        assertTrue(picture.getDrawable().getIntrinsicWidth() > 0);
        // The navigation button is an ImageButton child of the toolbar, so clicking every such
        // child is expected to press up and finish the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
