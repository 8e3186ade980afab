/*
 * Stand-in for the ads library's request (see AdView): carries nothing.
 */
package com.google.android.gms.ads;

/**
 * This Builder has only build, whereas the library's also sets keywords and extras.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
