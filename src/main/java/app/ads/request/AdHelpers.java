/*
 * Holds no state and cannot be instantiated; it only groups the ApplicationInfoProvider interface,
 * which AdSettings implements.
 */
package app.ads.request;

import android.content.Context;

/** Helpers that requests are built with. */
public final class AdHelpers {

    private AdHelpers() {
    }

    /** Tells a request about the phone's network operator. */
    public interface ApplicationInfoProvider {
        String getCarrierName(Context context);

        String getMccMnc(Context context);
    }
}
