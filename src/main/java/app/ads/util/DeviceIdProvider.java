/*
 * Returns the same random UUID on every call: the first call makes one and stores it in private
 * preferences, and later calls, including those after a restart, read it back.
 */
package app.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** An id for this install: a random UUID made once and kept in the app's SharedPreferences. */
public final class DeviceIdProvider {
    private static final String PREFS = "app.ads";
    private static final String KEY = "device_id";

    private DeviceIdProvider() {
    }

    /**
     * Synchronized on the class so that two threads in this process cannot each make a different
     * first id.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes before returning, so the id is stored by the time the caller gets it.
            prefs.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
