/*
 * Robolectric tests of language choice. Picking the second list entry is expected to switch the
 * whole app to English. A language saved by an earlier run lets LanguagesActivity hand over
 * straight to HomeActivity, unless its intent carries languages_force_display set to true.
 */
package com.aldenor.rigaud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.aldenor.orpheodroidui.OrpheoApplication;
import com.aldenor.orpheodroidui.languages.LanguagesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LanguagesTest {

    @Test
    public void chosenLanguageFillsTheHomeScreen() throws Exception {
        HomeActivity home = App.launch(1);
        assertEquals("en", ((OrpheoApplication) home.getApplication()).getLanguage().getLang());
        assertEquals("Home", home.getSupportActionBar().getTitle());
        assertEquals("Current exhibitions", ((TextView) home.findViewById(R.id.home_line1_col2_text)).getText());
    }

    @Test
    public void savedLanguageGoesStraightOnUnlessTheListIsForced() throws Exception {
        OrpheoApplication application = (OrpheoApplication) App.launch(1).getApplication();
        // After the field is cleared, onCreate is called again by hand. The language can then only
        // come back from what the first launch stored.
        ReflectionHelpers.setField(application, "language", null); // as when the app starts again
        application.onCreate();
        assertEquals("en", application.getLanguage().getLang());

        LanguagesActivity languages = Robolectric.buildActivity(LanguagesActivity.class).setup().get();
        // With a saved language, the list finishes at once and forwards to HomeActivity.
        assertTrue(languages.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());

        Intent force = new Intent().putExtra("languages_force_display", true);
        languages = Robolectric.buildActivity(LanguagesActivity.class, force).setup().get();
        assertFalse(languages.isFinishing());
        // A forced list still shows English as its second entry, the same position launch(1)
        // picked.
        assertEquals("English", ((TextView) App.list(languages).getChildAt(1)).getText());
    }
}
