package com.aldenor.orpheodroidui.managers;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be had here: screen views are logged instead of
 * being sent.
 */
public final class AnalyticsManager {

    /**
     * Only writes a log line; nothing is sent and context is not used.
     */
    public static void sendScreenView(Context context, String screenName, String screenClass) {
        Log.i("AnalyticsManager", "screen view: " + screenName + " (" + screenClass + ")");
    }
}
