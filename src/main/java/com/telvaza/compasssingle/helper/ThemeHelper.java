/*
 * Maps a stored theme string to an AppCompat night mode, so the settings screen can apply a light,
 * dark or system choice; a position-to-style lookup sits beside it.
 */
package com.telvaza.compasssingle.helper;

import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeHelper {

    public static final String LIGHT_MODE = "light";

    public static final String DARK_MODE = "dark";

    public static final String DEFAULT_MODE = "system";

    public static void applyTheme(String theme) {
        switch (theme) {
            case LIGHT_MODE:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case DARK_MODE:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            // Any string other than "light" or "dark" lands here, including DEFAULT_MODE; before
            // Android 10 (Q) there is no system dark setting to follow, so battery saver drives
            // night mode instead.
            default:
                // Follow the system by default
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                }
                break;
        }
    }

    /**
     * Every position, listed or not, returns 0.
     */
    public static int applyStyle(int position) {
        switch (position) {
            case 0:
                return 0;
            case 1:
            case 2:
            default:
                return 0;
        }
    }
}
