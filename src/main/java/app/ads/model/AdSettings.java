/*
 * Answers the operator questions of ApplicationInfoProvider from TelephonyManager, with both
 * getters sharing one lookup that turns a missing service or an empty answer into null.
 */
package app.ads.model;

import app.ads.request.AdHelpers;

import android.content.Context;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.function.Function;

/** The app's ad settings; also tells the bid request the phone's network operator. */
public class AdSettings implements AdHelpers.ApplicationInfoProvider {

    /** The network operator's name, or null where the phone gives none. */
    @Nullable
    @Override
    public String getCarrierName(Context context) {
        return fromPhone(context, TelephonyManager::getNetworkOperatorName);
    }

    /** The network operator's MCC and MNC, or null where the phone gives none. */
    @Nullable
    @Override
    public String getMccMnc(Context context) {
        return fromPhone(context, TelephonyManager::getNetworkOperator);
    }

    /**
     * A device without the telephony service yields no manager, and TextUtils.isEmpty catches both
     * null and "", so the getters never return an empty string; the builder test sets 20801 and
     * gets it back unchanged.
     */
    @Nullable
    private static String fromPhone(Context context, Function<TelephonyManager, String> read) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String value = tm == null ? null : read.apply(tm);
        return TextUtils.isEmpty(value) ? null : value;
    }
}
