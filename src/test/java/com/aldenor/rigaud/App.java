/*
 * Helpers that step the app from one activity to the next under Robolectric. The intent an
 * activity last started is turned into a real activity of the class it names, and that activity is
 * taken through setup. launch chains these steps from BootActivity through the language list to
 * HomeActivity, so each test starts where a user would.
 */
package com.aldenor.rigaud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldenor.orpheodroidui.BootActivity;
import com.aldenor.orpheodroidui.stop.StopActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the app under Robolectric as Android would, one screen after another. */
public final class App {

    private App() {}

    public static Activity next(Activity from) throws ClassNotFoundException {
        return start(shadowOf(from).getNextStartedActivity());
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The class name comes from the intent's component, so an implicit intent, whose
        // getComponent() is null, fails here with a NullPointerException.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static ActivityController<StopActivity> stop(String tourId) {
        return Robolectric.buildActivity(StopActivity.class, new Intent().putExtra(StopActivity.EXTRA_TOUR_ID, tourId)).setup();
    }

    public static ListView list(Activity languages) {
        // The list is taken to be the first child of the content frame, which is where a content
        // view without a layout file ends up.
        return (ListView) ((ViewGroup) languages.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Launches BootActivity and answers the language list with the language at that position. */
    public static HomeActivity launch(int language) throws ClassNotFoundException {
        // BootActivity is expected to start the language list first.
        Activity languages = next(Robolectric.buildActivity(BootActivity.class).setup().get());
        shadowOf(list(languages)).performItemClick(language);
        return (HomeActivity) next(languages);
    }
}
