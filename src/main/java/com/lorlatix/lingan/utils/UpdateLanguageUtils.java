/*
 * Changes the locale of the app's resources in place and records the choice, so later string
 * lookups through those resources use the new language.
 */
package com.lorlatix.lingan.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.lorlatix.lingan.App;

import java.util.Locale;

/**
 * Applies the app's language and keeps the choice as "language": 0 the system's, 1 Chinese,
 * 2 English.
 */
public class UpdateLanguageUtils {

    public static void switchLanguage(int language) {
        Resources resources = App.getAppResources();
        Configuration config = resources.getConfiguration();
        if (language == 1) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language == 2) {
            config.locale = Locale.ENGLISH;
        } else {
            // Any value other than 1 or 2 follows the system's locale, for example 0 or 5.
            config.locale = Resources.getSystem().getConfiguration().locale;
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // The number is stored as given, so an out-of-range 5 is kept too.
        PreferenceHelper.write("language", language);
    }
}
