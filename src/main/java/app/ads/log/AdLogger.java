/*
 * Sends every message to android.util.Log under one fixed tag, so filtering the log by that tag
 * shows all of the library's output.
 */
package app.ads.log;

import android.util.Log;

/** Writes the library's messages to the Android log. */
public final class AdLogger {
    private static final String TAG = "AppAds";

    private AdLogger() {
    }

    /** Logs the message at a priority of android.util.Log, such as Log.ERROR. */
    public static void log(int priority, String message) {
        Log.println(priority, TAG, message);
    }
}
