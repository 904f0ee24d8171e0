package com.aldenor.orpheodroidui.navigation;

import android.view.Menu;

import androidx.drawerlayout.widget.DrawerLayout;

/** Builds a screen's options menu; applications extend it with their own entries. */
public class MenuFactory {

    public void createMenu(final Menu menu, final DrawerLayout drawer) {
        // Cleared first, so entries from an earlier call don't remain.
        menu.clear();
    }
}
