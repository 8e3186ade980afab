/*
 * Settings screen built from the settings_preferences XML. Two preference rows open the GPS
 * information and accuracy screens. Changes to the theme or language keys recreate the hosting
 * activity. The fragment listens to the default SharedPreferences only between onResume and
 * onPause, so edits made while it is paused are not handled here. A theme change is applied
 * through ThemeHelper.applyTheme before the activity is recreated, while a language change is only
 * read and logged.
 */
package com.telvaza.compasssingle.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.telvaza.compasssingle.R;
import com.telvaza.compasssingle.activity.AccuracyActivity;
import com.telvaza.compasssingle.gpsinfor.GpsInformationActivity;
import com.telvaza.compasssingle.helper.ThemeHelper;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static String TAG = SettingsFragment.class.getSimpleName();
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_preferences, rootKey);
        // findPreference returns null when the key is absent from the XML, so each click handler
        // is attached only if its row exists; returning true marks the click as handled.
        Preference locationPreference = findPreference("key_location");
        if (locationPreference != null) {
            locationPreference.setOnPreferenceClickListener(clicked -> {
                // Start the GpsInformationActivity
                Intent intent = new Intent(getActivity(), GpsInformationActivity.class);
                startActivity(intent);
                return true;
            });
        }
        Preference accuracyPreference = findPreference("key_accuracy");
        if (accuracyPreference != null) {
            accuracyPreference.setOnPreferenceClickListener(clicked -> {
                // Start the AccuracyActivity
                Intent intent = new Intent(getActivity(), AccuracyActivity.class);
                startActivity(intent);
                return true;
            });
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        Log.d(TAG, "onSharedPreferenceChanged: ");
        switch (s) {
            case "key_themes":
                // With no stored value the default is "system", which applyTheme turns into
                // following the system or battery saver.
                String newThemeMode = sharedPreferences.getString(s, ThemeHelper.DEFAULT_MODE);
                Log.d(TAG, "onSharedPreferenceChanged: "+newThemeMode);
                ThemeHelper.applyTheme(newThemeMode);
                getActivity().recreate();
                break;
            case "key_languages":
                String newLanguage = sharedPreferences.getString(s, "0");
                Log.d(TAG, "onSharedPreferenceChanged: "+newLanguage);
                // The value read above is only logged; recreating the activity is the only action
                // this case takes.
                getActivity().recreate();
                break;
            default:
                Log.d(TAG, "key: "+s);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Unregister the preference change listener
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

}
