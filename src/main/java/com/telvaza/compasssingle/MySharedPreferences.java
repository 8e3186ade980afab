/*
 * Stores the chosen style code under "style" in the default shared preferences. apply writes in
 * the background, so the call returns at once.
 */
package com.telvaza.compasssingle;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * Keeps the style chosen on the style screen.
 */
public class MySharedPreferences {

    public static void setStyleSharedPreferences(Context context, String styleCode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("style", styleCode).apply();
    }
}
