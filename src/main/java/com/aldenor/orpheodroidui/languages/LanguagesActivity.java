/*
 * If the application already has a language and the intent does not set EXTRA_FORCE_DISPLAY, it
 * moves straight on; otherwise it lists the tour data's languages, shown through
 * Language.toString, and moves on after a tap stores the choice. The next screen is the class
 * named by the intent_languages_next_activity string resource, and this activity finishes so that
 * it stays out of the back stack.
 */
package com.aldenor.orpheodroidui.languages;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.extended.Language;
import com.aldenor.orpheodroidui.OrpheoApplication;
import com.aldenor.orpheodroidui.R;

import java.util.List;

/** Lists the languages of the tour data; a choice sets the application's language. */
public class LanguagesActivity extends AppCompatActivity {

    /**
     * Passing true shows the list even when a language is already set, for example to change it.
     */
    public static final String EXTRA_FORCE_DISPLAY = "languages_force_display";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrpheoApplication application = (OrpheoApplication) getApplication();
        if (application.getLanguage() != null && !getIntent().getBooleanExtra(EXTRA_FORCE_DISPLAY, false)) {
            openNextActivity();
            return;
        }
        List<Language> languages = TourMLManager.getInstance().getCurrentApplication().getLanguages();
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, languages));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the same list the adapter was given, so it maps straight back to
            // the Language.
            application.setLanguage(languages.get(position));
            openNextActivity();
        });
        setContentView(list);
    }

    private void openNextActivity() {
        // The class name comes from resources and is resolved within this app's package.
        startActivity(new Intent().setClassName(this, getString(R.string.intent_languages_next_activity)));
        finish();
    }
}
