/*
 * Makes a DrawerLayout the content, with the id that NavigationViewActivity uses for the menu. It
 * finds the tour whose id matches the extra and titles the action bar with it. On a fresh start it
 * puts a 360-video stop fragment holding the tour's stop into the drawer; after recreation the
 * fragment manager restores that fragment. It then enables Up and the menu and applies the
 * fragment's preferred orientation.
 */
package com.aldenor.orpheodroidui.stop;

import android.os.Bundle;

import androidx.drawerlayout.widget.DrawerLayout;

import com.aldenor.orpheodroidmodel.tourml.extended.Application;
import com.aldenor.orpheodroidmodel.tourml.extended.TourRef;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.navigation.NavigationViewActivity;
import com.aldenor.orpheodroidui.stop.video360.StopVideo360Fragment;

/** Shows the stop of the tour named by EXTRA_TOUR_ID. */
public class StopActivity extends NavigationViewActivity {

    public static final String EXTRA_TOUR_ID = "tour_id";

    @Override
    protected void initActivity(Application app, Bundle savedInstanceState) {
        DrawerLayout drawer = new DrawerLayout(this);
        drawer.setId(R.id.drawer_layout);
        setContentView(drawer);

        for (TourRef tour : app.getTourRefList()) {
            if (tour.getId().equals(getIntent().getStringExtra(EXTRA_TOUR_ID))) {
                actionBar.setTitle(tour.getTitle());
                // After recreation the restored fragment already holds its stop, so adding another
                // would stack a duplicate.
                if (savedInstanceState == null) {
                    Bundle arguments = new Bundle();
                    arguments.putSerializable(StopFragment.ARG_STOP, tour.getStop());
                    StopFragment fragment = new StopVideo360Fragment();
                    fragment.setArguments(arguments);
                    // commitNow attaches the fragment at once, so findFragmentById below finds it
                    // in the same call.
                    getSupportFragmentManager().beginTransaction().replace(R.id.drawer_layout, fragment).commitNow();
                }
            }
        }
        actionBar.displayBack(true);
        actionBar.displayMenu(true);
        // Reads the orientation from whichever StopFragment sits in the drawer, new or restored.
        setRequestedOrientation(((StopFragment) getSupportFragmentManager().findFragmentById(R.id.drawer_layout)).preferredScreenOrientation());
    }
}
