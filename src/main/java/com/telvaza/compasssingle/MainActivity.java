/*
 * Drives the compass screen. onCreate applies the stored theme, builds the toolbar, sizes the
 * dial, overlay and label views from the screen, adds a hidden level view and registers with a
 * CompassAssistant. Smoothed headings go to every view in compassViews, tilt readings go only to
 * the overlay and the level, and accuracy changes toggle the calibration hint. onResume starts the
 * assistant and onPause stops it, so the sensors run only while the screen is in front. A language
 * changed elsewhere makes onResume recreate the screen instead of starting the assistant.
 */
package com.telvaza.compasssingle;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.telvaza.compasssingle.compass.CompassView;
import com.telvaza.compasssingle.compass.CompassViewTop;
import com.telvaza.compasssingle.compass.DegreeFontView;
import com.telvaza.compasssingle.compass.InterfaceCompassView;
import com.telvaza.compasssingle.compass.LevelView;
import com.telvaza.compasssingle.compass.MyPolygonLine;
import com.telvaza.compasssingle.compass.NewsFontView;
import com.telvaza.compasssingle.compassassistant.CompassAssistant;
import com.telvaza.compasssingle.helper.ScreenHelper;
import com.telvaza.compasssingle.helper.TextHelper;
import com.telvaza.compasssingle.helper.ThemeHelper;
import com.telvaza.compasssingle.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The compass screen: the dial, its labels and the tilt bubble follow the CompassAssistant. The
 * toolbar switches to the bubble level and back, and opens the settings.
 */
public class MainActivity extends AppCompatActivity implements CompassAssistant.CompassAssistantListener {

    // Anticlockwise from the top, as NewsFontView (ID*90) and DegreeFontView (ID*30) place them.
    private static final String[] NEWS = {"N", "W", "S", "E"};
    /**
     * Index i sits i*30 degrees anticlockwise from the top. For example, index 9 ("90") lands at
     * 270 anticlockwise, which is the right-hand side.
     */
    private static final String[] DEGREE = {"0", "330", "300", "270", "240", "210", "180", "150", "120", "90", "60", "30"};

    private CompassAssistant compassAssistant;
    /**
     * The dial and the sixteen labels, all turned by the smoothed heading; the top overlay is left
     * out because it takes tilt instead.
     */
    private final List<InterfaceCompassView> compassViews = new ArrayList<>();
    private CompassViewTop compassViewTop;
    private LevelView levelView;
    private View compassContainer;
    private View calibrationText;
    /**
     * The language tag read in onCreate; onResume compares it with the stored tag to see whether
     * the settings changed it.
     */
    private String languageValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Before super.onCreate, so that a changed night mode does not recreate this screen at once.
        ThemeHelper.applyTheme(preferences.getString("key_themes", "dark"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        languageValue = preferences.getString("key_languages", "");

        MaterialToolbar topAppBar = findViewById(R.id.topAppBar);
        topAppBar.setTitle(R.string.app_name);
        topAppBar.inflateMenu(R.menu.menu_main);
        topAppBar.setOnMenuItemClickListener(this::onMenuItemClick);

        calibrationText = findViewById(R.id.calibration);
        compassContainer = findViewById(R.id.compass_container);
        addCompassViews((ViewGroup) compassContainer);
        // Full screen behind the toolbar, so that its centre is the screen's centre.
        levelView = new LevelView(this);
        levelView.setVisibility(View.GONE);
        ((ViewGroup) findViewById(R.id.main_root)).addView(levelView, 0);

        // The assistant is only created here; onResume starts it, so no readings arrive before the
        // screen is resumed.
        compassAssistant = new CompassAssistant(this);
        compassAssistant.addListener(this);

        // The GPS information screen reads this permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request is made only when neither permission is held; holding either one skips
            // it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    /**
     * The dial's ticks run from r2 out to r1 and its pointer from r1 to the edge; the degree labels
     * ring just inside the ticks and the four directions inside them.
     */
    private void addCompassViews(ViewGroup container) {
        // The smaller side, so the square dial fits in either orientation. For a 1080×1920 screen,
        // width = 1080, center = 540, hypotenuse = 36, r1 = 504 and r2 = 468.
        int width = Math.min(ScreenHelper.GetScreenWidthPx(this), ScreenHelper.GetScreenHeightPx(this));
        int center = width / 2;
        int hypotenuse = width / 30;
        int r1 = center - hypotenuse;
        int r2 = r1 - hypotenuse;
        // Integer division: 1080/14 gives 77 and 1080/28 gives 38.
        int newsFontSize = width / 14;
        int degreeFontSize = width / 28;
        int[] newsText = TextHelper.calculateMaxTextDimensions(NEWS, newsFontSize);
        // The larger of the two values TextHelper returns for the longest label, times 3/2 in
        // integer arithmetic, gives the side of each label's box.
        int newsWidth = Math.max(newsText[0], newsText[1]) * 3 / 2;
        int[] degreeText = TextHelper.calculateMaxTextDimensions(DEGREE, degreeFontSize);
        int degreeWidth = Math.max(degreeText[0], degreeText[1]) * 3 / 2;
        // The ring sits half a box inside r2, so the degree boxes end at the inner end of the
        // ticks.
        MyPolygonLine degreeRing = new MyPolygonLine(360, r2 - degreeWidth / 2, center, center);
        // This ring sits a full degree box plus half a direction box inside r2, so the two rings
        // of boxes do not overlap.
        MyPolygonLine newsRing = new MyPolygonLine(360, r2 - degreeWidth - newsWidth / 2, center, center);

        CompassView compassView = new CompassView(this, width, r1, r2, hypotenuse);
        compassViewTop = new CompassViewTop(this, width, r1, r2, hypotenuse);
        container.addView(compassView);
        // Added after the dial so it is drawn over it. The child order is dial 0, overlay 1,
        // directions 2–5 and degrees 6–17, and the tests rely on it.
        container.addView(compassViewTop);
        compassViews.add(compassView);
        for (int i = 0; i < NEWS.length; i++) {
            NewsFontView newsFontView = new NewsFontView(this, i, newsWidth, newsFontSize, NEWS, newsRing);
            container.addView(newsFontView);
            compassViews.add(newsFontView);
        }
        for (int i = 0; i < DEGREE.length; i++) {
            DegreeFontView degreeFontView = new DegreeFontView(this, i, degreeWidth, degreeFontSize, DEGREE, degreeRing);
            container.addView(degreeFontView);
            compassViews.add(degreeFontView);
        }
    }

    private boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_level) {
            // The toggle follows the level's current visibility, so each tap flips both views and
            // swaps the menu title; other item ids fall through and return false.
            boolean showLevel = levelView.getVisibility() != View.VISIBLE;
            levelView.setVisibility(showLevel ? View.VISIBLE : View.GONE);
            compassContainer.setVisibility(showLevel ? View.GONE : View.VISIBLE);
            item.setTitle(showLevel ? R.string.action_compass : R.string.action_level);
            return true;
        } else if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity has no base context yet, so the preferences are read through newBase.
        String lang = PreferenceManager.getDefaultSharedPreferences(newBase).getString("key_languages", "");
        super.attachBaseContext(LanguageContextWrapper.updateLocale(newBase, lang));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A language chosen in the settings shows when the user comes back.
        if (!languageValue.equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("key_languages", ""))) {
            // Returns without starting the assistant; the recreated screen starts it in its own
            // onResume.
            recreate();
            return;
        }
        compassAssistant.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        compassAssistant.stop();
    }

    @Override
    public void onNewSmoothedDegreesToNorth(int newSmoothedDegree) {
        // Every view gets the same whole-degree heading, in the order the views were added.
        for (InterfaceCompassView compassView : compassViews) {
            compassView.onChangeDegree(newSmoothedDegree);
        }
    }

    @Override
    public void onNewXyz(float x, float y, float degree) {
        compassViewTop.onNewXyz(x, y, degree);
        levelView.onNewXyz(x, y, degree);
    }

    @Override
    public void onAccuracyChange(int newAccuracy) {
        // The reported value itself is ignored; the assistant's own calibrationRequired decides
        // whether the hint shows.
        calibrationText.setVisibility(compassAssistant.calibrationRequired() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNewDegreesToNorth(float newDegree) {
    }

    @Override
    public void onCompassStarted() {
    }

    @Override
    public void onCompassStopped() {
    }
}
