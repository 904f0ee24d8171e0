/*
 * Robolectric tests of the French home screen reached through the first language: its title, box
 * texts and images, and the off-site state when no beacon is heard. They also check where each box
 * leads. A paid box whose product is not owned only shows a toast and starts nothing. The other
 * boxes open StopActivity with the tour's title, an up button and a menu.
 */
package com.aldenor.rigaud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.aldenor.orpheodroidui.stop.StopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheLanguagesToursAndBlocksOffSite() throws Exception {
        HomeActivity home = App.launch(0);
        assertEquals("Accueil", home.getSupportActionBar().getTitle());
        // A false return from onCreateOptionsMenu means Android shows no options menu for the home
        // screen.
        assertFalse(home.onCreateOptionsMenu(new RoboMenu(home)));
        assertEquals("Collections permanentes", ((TextView) home.findViewById(R.id.home_line1_col1_text)).getText());
        assertNotNull(((ImageView) home.findViewById(R.id.home_line1_col2_image)).getDrawable());
        assertEquals(View.GONE, home.findViewById(R.id.home_line2_musee_in).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_line2_musee_out).getVisibility());
        // A second HomeActivity is created and destroyed to check that destruction sets the static
        // line2Col1 back to null.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        assertNull(HomeActivity.line2Col1);
    }

    @Test
    public void boxesOpenTheirToursUnlessPaidAndNotPurchased() throws Exception {
        HomeActivity home = App.launch(0);
        home.findViewById(R.id.home_line1_col1).performClick();
        // Nothing is started because the billing stub owns no purchase unless a test adds one.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Achat indisponible pour le moment", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.home_line1_col2).performClick();
        assertEquals("Expositions actuelles", ((StopActivity) App.next(home)).getSupportActionBar().getTitle());

        home.findViewById(R.id.home_line2_col2).performClick();
        StopActivity stop = (StopActivity) App.next(home);
        assertEquals("Se rendre au musée", stop.getSupportActionBar().getTitle());
        assertTrue(stop.onCreateOptionsMenu(new RoboMenu(stop)));
        assertTrue((stop.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Navigating up is expected to finish the stop screen rather than start another.
        stop.onSupportNavigateUp();
        assertTrue(stop.isFinishing());
    }
}
