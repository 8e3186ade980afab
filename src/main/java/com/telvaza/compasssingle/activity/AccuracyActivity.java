/*
 * Shows a screen with a toolbar and an image, and gives it the language stored in the default
 * preferences. attachBaseContext runs before onCreate, so the toolbar title read in onCreate comes
 * from the locale-wrapped context. The toolbar's navigation icon ends the activity.
 */
package com.telvaza.compasssingle.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.telvaza.compasssingle.LanguageContextWrapper;
import com.telvaza.compasssingle.R;

public class AccuracyActivity extends AppCompatActivity {

    private static String TAG = "AccuracyActivity";

    private String preThemes = "dark";
    private AppCompatImageView accuracyImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_accurace);
        Log.i(TAG, "onCreate");
        initMaterialToolbar();
        accuracyImageView = this.findViewById(R.id.accuracy1);

    }

    private void initMaterialToolbar() {
        MaterialToolbar topAppBar = this.findViewById(R.id.topAppBar);
        // The title string is resolved through the context that attachBaseContext wrapped, so it
        // follows the stored language.
        topAppBar.setTitle(this.getResources().getString(R.string.item_accuracy));

        // Implement the Up button
        topAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ending the activity brings back the one beneath it in the back stack.
                finish();
            }
        });
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        //使activity的setLocale生效
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(newBase);
        // An empty string is the fallback when no language has been saved, and it is passed to
        // updateLocale unchanged.
        String lang = sp.getString("key_languages", "");
        Context con = LanguageContextWrapper.updateLocale(newBase, lang);
        super.attachBaseContext(con);
    }
}
