package app.ads.model;

import app.ads.request.AdHelpers;

import android.content.Context;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/** The app's ad settings; also tells the bid request the phone's network operator. */
public class AdSettings implements AdHelpers.ApplicationInfoProvider {

    /** The network operator's name, or null where the phone gives none. */
    @Nullable
    @Override
    public String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String value = tm == null ? null : tm.getNetworkOperatorName();
        return TextUtils.isEmpty(value) ? null : value;
    }

    /** The network operator's MCC and MNC, or null where the phone gives none. */
    @Nullable
    @Override
    public String getMccMnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String value = tm == null ? null : tm.getNetworkOperator();
        return TextUtils.isEmpty(value) ? null : value;
    }
}
