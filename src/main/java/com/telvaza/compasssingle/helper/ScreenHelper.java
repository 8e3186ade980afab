/*
 * Reads the display's width and height in pixels from a context's current display metrics;
 * MainActivity sizes its dial from the smaller of the two.
 */
package com.telvaza.compasssingle.helper;

import android.content.Context;

/**
 * The display's size in pixels.
 */
public class ScreenHelper {

    public static int GetScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int GetScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
