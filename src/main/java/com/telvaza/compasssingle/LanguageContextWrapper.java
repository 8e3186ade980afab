/*
 * Builds a context whose resources resolve in a stored language tag. It does this by giving a copy
 * of the current configuration the tag's locale and creating a new configuration context from that
 * copy. Both activities call it from attachBaseContext.
 */
package com.telvaza.compasssingle;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a screen its resources in the language chosen in the settings.
 */
public class LanguageContextWrapper {

    /**
     * Returns a context whose configuration uses the given language tag, e.g. "zh". An empty tag
     * keeps the system's language and returns the context as it is.
     */
    public static Context updateLocale(Context context, String language) {
        if (language == null || language.isEmpty()) {
            return context;
        }
        // The copy keeps the configuration held by the original context's resources unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        return context.createConfigurationContext(configuration);
    }
}
