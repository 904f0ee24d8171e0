package com.aldenor.orpheodroidcontroller.managers.translation;

import android.content.Context;

import com.aldenor.orpheodroidmodel.tourml.extended.Language;
import com.aldenor.orpheodroidui.OrpheoApplication;

/** Gives the texts of the tour data in the application's current language. */
public class TranslationManager {

    private static TranslationManager instance;

    public static synchronized TranslationManager getInstance() {
        if (instance == null) {
            instance = new TranslationManager();
        }
        return instance;
    }

    /** The text of key in the current language; the key itself when there is none. */
    public String getTranslationForDefaultLocale(Context context, String key) {
        // The context's application must be an OrpheoApplication, or the cast throws.
        Language language = ((OrpheoApplication) context.getApplicationContext()).getLanguage();
        String text = language == null ? null : language.getProperties().get(key);
        // An untranslated key comes back as itself, never as null.
        return text != null ? text : key;
    }
}
