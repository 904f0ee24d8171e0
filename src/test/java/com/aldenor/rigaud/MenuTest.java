/*
 * Robolectric test of the options menu of a StopActivity opened from the home screen's third-row
 * box. Each of the five entries is clicked in turn, and the intent it starts is checked. Accueil
 * goes back to BootActivity and finishes the stop screen, and Langues opens the language list.
 * Three entries carry their French tour id.
 */
package com.aldenor.rigaud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aldenor.orpheodroidui.BootActivity;
import com.aldenor.orpheodroidui.languages.LanguagesActivity;
import com.aldenor.orpheodroidui.stop.StopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void stopScreenMenuEntriesLeadToTheirScreens() throws Exception {
        HomeActivity home = App.launch(0);
        home.findViewById(R.id.home_line3_col2_line2).performClick();
        StopActivity stop = (StopActivity) App.next(home);
        RoboMenu menu = new RoboMenu(stop);
        stop.onCreateOptionsMenu(menu);
        String[] titles = {"Accueil", "Bande-annonce", "Langues", "Infos pratiques", "Le site"};
        // A null entry means the intent's tour id is not checked for that item.
        String[] tours = {null, "bande_annonce-fr", null, "infos-fr", "site-fr"};
        assertEquals(titles.length, menu.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle());
            ((RoboMenuItem) menu.getItem(i)).click();
            // Each call takes the next started intent off the shadow's queue, so every click is
            // checked against the intent that click started.
            Intent next = shadowOf(stop).getNextStartedActivity();
            if (tours[i] != null) {
                assertEquals(tours[i], next.getStringExtra(StopActivity.EXTRA_TOUR_ID));
            }
            if (i == 0) {
                assertEquals(BootActivity.class.getName(), next.getComponent().getClassName());
                assertTrue(stop.isFinishing());
            }
            if (i == 2) {
                assertEquals(LanguagesActivity.class.getName(), next.getComponent().getClassName());
                // The language list opened from the menu is expected to offer two languages, the
                // same ones launch picks by position.
                assertEquals(2, App.list(App.start(next)).getCount());
            }
        }
    }
}
