/*
 * Prints the home screen reached through the first language. It prints the action-bar title and
 * whether the on-site box is shown, then the text of each listed box that is shown, one per line
 * in brackets.
 */
package com.aldenor.rigaud;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: launches the app, chooses the first language and prints the home screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        HomeActivity home = App.launch(0);
        System.out.println("== " + home.getSupportActionBar().getTitle() + " ("
                + (home.findViewById(R.id.home_line2_musee_in).isShown() ? "on site" : "off site") + ")");
        for (int id : new int[] {R.id.home_line1_col1_text, R.id.home_line1_col2_text, R.id.home_line2_text,
                R.id.home_line2_col1_text, R.id.home_line2_col2_text, R.id.home_line3_col1_text,
                R.id.home_line3_col2_line1_text, R.id.home_line3_col2_line2_text}) {
            TextView box = home.findViewById(id);
            // isShown is true only when the view and all its ancestors are visible, so boxes
            // inside a hidden row are left out.
            if (box.isShown()) {
                System.out.println("[" + box.getText() + "]");
            }
        }
    }
}
