package com.aldenor.rigaud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldenor.orpheodroidui.BootActivity;

import org.robolectric.Robolectric;

/** Drives the app under Robolectric as Android would: from the launcher, one screen after another. */
public final class App {

    private App() {}

    /** Starts the screen that from started last. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Launches BootActivity and answers the language list with the language at that position. */
    public static HomeActivity launch(int language) throws ClassNotFoundException {
        Activity languages = next(Robolectric.buildActivity(BootActivity.class).setup().get());
        ListView list = (ListView) ((ViewGroup) languages.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(language);
        return (HomeActivity) next(languages);
    }
}
