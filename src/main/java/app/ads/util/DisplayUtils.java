/*
 * Both methods read the current resources' display metrics on each call rather than caching them.
 */
package app.ads.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Reads the screen from the context's display metrics. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Returns a new two-element array with the width first and the height second.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** The screen's density: pixels per density-independent pixel. */
    public static float getPixelRatio(Context context) {
        // For example, a density of 2.0 means 160 dp spans 320 pixels.
        return context.getResources().getDisplayMetrics().density;
    }
}
