/*
 * Stand-in for the ads library's banner view, which no registry here serves and which is not
 * rebuilt: a plain empty frame that a layout can hold and that loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Only the layout-inflation constructor is kept, and pause, resume and destroy are empty here,
 * whereas the library's versions suspend, restart and release the banner's loading and web
 * content.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
