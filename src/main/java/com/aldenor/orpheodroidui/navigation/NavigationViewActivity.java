/*
 * onCreate creates the NavigationActionBar helper before calling initActivity with the loaded tour
 * data, so subclasses can use actionBar there. The options menu is built only after
 * displayMenu(true), which sets a flag and invalidates the menu. The factory class is named by the
 * class_menu_factory string resource, with the plain MenuFactory as fallback. Up navigation simply
 * finishes the screen.
 */
package com.aldenor.orpheodroidui.navigation;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.extended.Application;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidutils.ClassUtils;

/**
 * A screen with the app's action bar and, when asked, the options menu of the configured
 * MenuFactory. Subclasses build their content in initActivity.
 */
public abstract class NavigationViewActivity extends AppCompatActivity {

    protected NavigationActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to exist before initActivity runs, because subclasses set titles and menu flags
        // through it.
        actionBar = new NavigationActionBar();
        initActivity(TourMLManager.getInstance().getCurrentApplication(), savedInstanceState);
    }

    protected abstract void initActivity(Application app, Bundle savedInstanceState);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!actionBar.menuDisplayed) {
            // Returning false shows no options menu.
            return false;
        }
        MenuFactory menuFactory = (MenuFactory) ClassUtils.newInstanceFromClassName(getString(R.string.class_menu_factory));
        if (menuFactory == null) {
            // Without a factory from the resource, the base one is used, which only clears the
            // menu.
            menuFactory = new MenuFactory();
        }
        // StopActivity gives its DrawerLayout this id; in a layout without it, findViewById passes
        // null.
        menuFactory.createMenu(menu, findViewById(R.id.drawer_layout));
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public class NavigationActionBar {

        private boolean menuDisplayed;

        public void setTitle(CharSequence title) {
            getSupportActionBar().setTitle(title);
        }

        public void displayBack(boolean display) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(display);
        }

        public void displayHome(boolean display) {
            getSupportActionBar().setDisplayShowHomeEnabled(display);
        }

        public void displayMenu(boolean display) {
            menuDisplayed = display;
            // Invalidating makes the system call onCreateOptionsMenu again, so the new flag takes
            // effect.
            invalidateOptionsMenu();
        }
    }
}
