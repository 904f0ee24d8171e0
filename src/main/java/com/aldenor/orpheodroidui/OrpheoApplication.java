/*
 * Holds process-wide state: at creation it loads the tour data, restores the language saved in
 * private preferences by matching its lang code, and initialises the purchase manager. setLanguage
 * keeps the choice in memory and, when languages_save_selection is true, stores its code for the
 * next launch.
 */
package com.aldenor.orpheodroidui;

import android.content.SharedPreferences;

import com.aldenor.orpheodroidcontroller.managers.billing.IAPManager;
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.extended.Language;

public class OrpheoApplication extends android.app.Application {

    private static final String PREF_LANGUAGE = "language";

    private Language language;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must precede the language lookup, since getCurrentApplication is null until the data is
        // loaded.
        TourMLManager.getInstance().load(this);
        String savedLang = preferences().getString(PREF_LANGUAGE, null);
        for (Language candidate : TourMLManager.getInstance().getCurrentApplication().getLanguages()) {
            // A missing (null) or unknown saved code leaves language null, so LanguagesActivity
            // shows its list; if several languages share a code, the last one wins.
            if (candidate.getLang().equals(savedLang)) {
                language = candidate;
            }
        }
        IAPManager.INSTANCE.init(this);
    }

    /** The chosen language, or null before one is chosen. */
    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
        if (getResources().getBoolean(R.bool.languages_save_selection)) {
            preferences().edit().putString(PREF_LANGUAGE, language.getLang()).apply();
        }
    }

    private SharedPreferences preferences() {
        return getSharedPreferences("orpheo", MODE_PRIVATE);
    }
}
