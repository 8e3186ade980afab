/*
 * Pairs a code string with a drawable for one list row. The constructor sets only these two
 * values, and only they have getters.
 */
package com.telvaza.compasssingle;

import android.graphics.drawable.Drawable;

/**
 * 定制化listView
 * <p>
 * create alternative
 */

class Item {
    private String code;
    private Drawable image1;
    private Drawable image2;

    public Item(String code, Drawable image1) {
        this.code = code;
        this.image1 = image1;
    }

    public String getCode() {
        return code;
    }

    public Drawable getImage1() {
        return image1;
    }
}
