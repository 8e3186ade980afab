/*
 * Shows the settings screen. attachBaseContext applies the stored language before any resource
 * loads, and onCreate then sets a toolbar whose navigation button finishes the screen and places
 * the SettingsFragment in settings_container.
 */
package com.telvaza.compasssingle.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.telvaza.compasssingle.LanguageContextWrapper;
import com.telvaza.compasssingle.R;

/**
 * Hosts the SettingsFragment under its own toolbar.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        MaterialToolbar topAppBar = findViewById(R.id.topAppBar);
        topAppBar.setTitle(R.string.action_settings);
        topAppBar.setNavigationOnClickListener(v -> finish());
        // Added only on first creation. After a recreation the fragment manager restores the
        // existing fragment, and replacing it again would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Recreated by the fragment after a language change, so the new language shows at once.
        String lang = PreferenceManager.getDefaultSharedPreferences(newBase).getString("key_languages", "");
        super.attachBaseContext(LanguageContextWrapper.updateLocale(newBase, lang));
    }
}
