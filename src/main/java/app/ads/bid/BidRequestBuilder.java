/*
 * Assembles a bid request JSONObject whose field names follow OpenRTB. It reads package metadata,
 * network state, cached device identifiers, screen metrics and telephony country from Android,
 * then adds one impression shaped by the ad format. Missing permissions or services produce
 * defaults rather than failures. A non-numeric ad unit id or a JSON error propagates to the
 * caller.
 */
package app.ads.bid;

import app.ads.types.AdFormat;
import app.ads.cache.AdIdCache;
import app.ads.request.AdHelpers;
import app.ads.model.AdSettings;
import app.ads.model.BannerSize;
import app.ads.model.InterstitialSize;
import app.ads.model.VideoSize;
import app.ads.config.AdContext;
import app.ads.config.AdUserProfile;
import app.ads.util.DeviceIdProvider;
import app.ads.util.DisplayUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.aitype.android.adsdk.ads.providers.models.AdRequest;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidRequestBuilder {

    /**
     * Set at the start of every buildBidRequest call and read again when choosing the fallback
     * country, so concurrent calls on one builder instance can overwrite each other's format.
     */
    public AdFormat ad_format;

    public JSONObject buildBidRequest(
            @NonNull Context context,
            @NonNull AdRequest adRequest,
            @NonNull String adUnitId,
            @NonNull String placementId,
            @NonNull String userId,
            @NonNull AdFormat adFormat,
            @Nullable String appToken,
            @NonNull AdContext adContext,
            @NonNull AdSettings adSettings
    ) throws JSONException {
        this.ad_format = adFormat;
        // If the package lookup fails, package_info stays null; the version then becomes 0 and the
        // app name is omitted.
        PackageInfo package_info = null;
        String packagename = context.getPackageName();

        if (!TextUtils.isEmpty(packagename)) {
            PackageManager manager = context.getPackageManager();
            try {
                package_info = manager.getPackageInfo(context.getPackageName(), 0);
            } catch (Exception ignored) {
            }
        }

        int version_code = (package_info == null) ? 0 : package_info.versionCode;

        // get app name
        PackageManager pm = context.getPackageManager();
        // The label is read only when package info exists; a null or empty name later skips the
        // "name" key.
        CharSequence appName = (package_info == null) ? null : pm.getApplicationLabel(package_info.applicationInfo);
        String appname = appName == null ? null : appName.toString();

        AdUserProfile userProfile = adContext.userProfile;

        // adSettings must also implement AdHelpers.ApplicationInfoProvider, otherwise this cast
        // throws ClassCastException before any JSON is built.
        AdHelpers.ApplicationInfoProvider infoProvider = (AdHelpers.ApplicationInfoProvider) adSettings;
        String carrier = infoProvider.getCarrierName(context);

        // Three states: null without ACCESS_NETWORK_STATE permission, false when no
        // ConnectivityManager exists or Wi-Fi is not connected, true only for a connected Wi-Fi
        // network.
        Boolean has_wifi = null;
        if (PermissionChecker.checkCallingOrSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) !=
                PackageManager.PERMISSION_GRANTED)
            has_wifi = null;
        else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                has_wifi = ((wifiInfo != null) && (wifiInfo.isConnected()));
            } else {
                has_wifi = false;
            }
        }

        // Stays null without the permission; true only when the active network is connected and of
        // mobile type.
        Boolean has_mobile = null;
        if (PermissionChecker.checkCallingOrSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            NetworkInfo activeInfo = null;
            if (PermissionChecker.checkCallingOrSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    activeInfo = cm.getActiveNetworkInfo();
                }
            } else {
                activeInfo = null;
            }
            has_mobile = ((activeInfo != null) && (activeInfo.isConnected()) && (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE));
        }

        // Defaults to -1 when neither state is known to be true, for example when the permission
        // is missing and both flags are null. Wi-Fi is checked first, so a connected Wi-Fi network
        // gives 2 even if mobile is also true.
        int connection_type = -1;
        if ((has_wifi != null) && (has_wifi.booleanValue())) {
            connection_type = 2;
        } else if ((has_mobile != null) && (has_mobile.booleanValue())) {
            connection_type = 3;
        }

        // The "NULL" text is sent when no Android id is available. A null system value is not
        // cached, so the lookup repeats on the next call.
        String android_id = "NULL";
        if (AdIdCache.androidId == null) {
            AdIdCache.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        if (!TextUtils.isEmpty(AdIdCache.androidId)) {
            android_id = AdIdCache.androidId;
            // The id is replaced by the lowercase hex SHA-1 of its UTF-8 bytes. Each byte gets
            // 0x100 added and the first digit dropped, so byte 0x0a becomes 266, "10a", then "0a".
            // If hashing throws, the unhashed id is kept.
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                digest.update(android_id.getBytes(Charset.forName("UTF-8")));
                byte[] digested = digest.digest();
                StringBuilder hexString = new StringBuilder();
                for (byte aHash : digested)
                    hexString.append(Integer.toString((aHash & 0xff) + 0x100, 16).substring(1));
                android_id = hexString.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Index 0 of the returned array is the width and index 1 is the height.
        int[] screenSizePixels = DisplayUtils.getScreenSize(context);
        int device_width = screenSizePixels[0];
        int device_height = screenSizePixels[1];
        String device_model = Build.MODEL;
        String device_manuf = Build.BRAND;
        String device_os_ver = Build.VERSION.RELEASE;
        float pixel_ratio = DisplayUtils.getPixelRatio(context);
        String mccmnc = infoProvider.getMccMnc(context);
        String locale = Locale.getDefault().toString();
        String board = Build.DEVICE;
        // Cached statically like the Android id, so the provider is queried once per process
        // unless it returns null. The value is sent under "ua".
        if(AdIdCache.deviceId == null){
            AdIdCache.deviceId = DeviceIdProvider.getDeviceId(context);
        }
        String ad_id = AdIdCache.deviceId;

        String country_iso = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // CDMA phones are skipped, and only two-letter codes are accepted. Upper-casing with
            // Locale.US keeps the result independent of the device language. Any exception leaves
            // the country null.
            if (tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String nwCountryISO = tm.getNetworkCountryIso();
                if (nwCountryISO != null && nwCountryISO.length() == 2) {
                    country_iso = nwCountryISO.toUpperCase(Locale.US);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The GeoInfo supplies the latitude and longitude checked further down.
        GeoInfo geoInfo = new GeoInfo(country_iso, infoProvider.getMccMnc(context));

        JSONObject request = new JSONObject();


        JSONObject app = new JSONObject();

        app.put("bundle", packagename);
        if (!TextUtils.isEmpty(appname)) {
            app.put("name", appname);
        }
        // "ver" carries the integer version code, which is 0 when package info was unavailable.
        app.put("ver", version_code);

        JSONObject device = new JSONObject();
        JSONObject geo = new JSONObject();
        device.put("connectiontype", connection_type);
        device.put("devicetype", 0x01);
        device.put("w", device_width);
        device.put("h", device_height);
        device.put("hwv", board);
        device.put("carrier", carrier);
        device.put("language", locale);
        device.put("mccmnc", mccmnc);
        device.put("model", device_model);
        device.put("os", "Android");
        device.put("osv", device_os_ver);
        device.put("pxratio", pixel_ratio);
        device.put("make", device_manuf);
        device.put("ua", ad_id);
        // Holds either the hex hash, the raw Android id if hashing failed, or "NULL".
        device.put("dpidsha1", android_id);

        // The detected network country wins; the fixed codes are used only when none was found.
        if (country_iso != null) {
            geo.put("country", country_iso);
        } else if (this.ad_format == AdFormat.VIDEO || this.ad_format == AdFormat.INTERSTITIAL) {
            geo.put("country", "CN");
        } else {
            geo.put("country", "ID");
        }

        double lati = geoInfo.latitude;
        double longi = geoInfo.longitude;
        // Coordinates are added only when both are strictly positive, so zero and any southern or
        // western position leave "lat" and "lon" out.
        if ((lati > 0) && (longi > 0)) {
            geo.put("lat", lati);
            geo.put("lon", longi);
        }

        device.put("geo", geo);


        JSONArray impArr = new JSONArray();
        JSONObject imp = new JSONObject();

        // Interstitials share the "banner" object with banners. A size missing from the request
        // falls back to that size class's DEFAULT.
        if (adFormat == AdFormat.BANNER || adFormat == AdFormat.INTERSTITIAL) {
            int width, height;
            if (adFormat == AdFormat.BANNER) {
                BannerSize bannerSize = adRequest.getBannerSize();
                if (bannerSize == null) {
                    bannerSize = BannerSize.DEFAULT;
                }
                width = bannerSize.width;
                height = bannerSize.height;
            } else {
                InterstitialSize interstitialSize = adRequest.getInterstitialSize();
                if (interstitialSize == null) {
                    interstitialSize = InterstitialSize.DEFAULT;
                }
                width = interstitialSize.width;
                height = interstitialSize.height;
            }
            JSONObject banner = new JSONObject();
            banner.put("w", width);
            banner.put("h", height);

            imp.put("banner", banner);
        } else if (adFormat == AdFormat.NATIVE) {
            // Native impressions send fixed string lists and fixed request and version strings,
            // with no size.
            String[] api_arr = {"1", "2"};
            String[] battr_arr = {"1", "2"};
            String request_str = "request";
            String ver_str = "1";

            JSONObject native_json = new JSONObject();
            JSONArray api_listObject = new JSONArray();
            JSONArray battr_listObject = new JSONArray();

            for (String api : api_arr) {
                api_listObject.put(api);
            }
            for (String aBattr_arr : battr_arr) {
                battr_listObject.put(aBattr_arr);
            }

            native_json.put("api", api_listObject);
            native_json.put("battr", battr_listObject);
            native_json.put("request", request_str);
            native_json.put("ver", ver_str);

            imp.put("native", native_json);
        } else if (adFormat == AdFormat.VIDEO) {
            // Only width and height come from the request, or from VideoSize.DEFAULT when it has
            // none; every other video field is a fixed value set below.
            VideoSize videoSize = adRequest.getVideoSize();
            if (videoSize == null) {
                videoSize = VideoSize.DEFAULT;
            }

            String[] mimes_str = {
                    "VIDEO_X_FLV",
                    "VIDEO_MP4"
            };


            boolean boxingallowed = true;
            int[] companiontype = {2, 3};
            int[] protocols = {2, 3};
            int linearity = 1;
            int maxbitrate = 1500;
            int maxduration = 30;
            int maxextended = 0;
            int minbitrate = 300;
            int minduration = 5;
            int pos = 1;
            int skip = 1;
            int skipmin = 15;
            int skipafter = 5;

            int w = videoSize.width;
            int h = videoSize.height;

            JSONObject video = new JSONObject();

            JSONArray video_mimes_list = new JSONArray();
            JSONArray video_companiontype_list = new JSONArray();
            JSONArray video_protocols_list = new JSONArray();


            for (String aMimes_str : mimes_str) {
                video_mimes_list.put(aMimes_str);
            }
            for (int protocol : protocols) {
                video_protocols_list.put(protocol);
            }
            for (int companion : companiontype) {
                video_companiontype_list.put(companion);
            }

            video.put("mimes", video_mimes_list);
            video.put("boxingallowed", boxingallowed);
            video.put("w", w);
            video.put("h", h);
            video.put("linearity", linearity);
            video.put("maxbitrate", maxbitrate);
            video.put("maxduration", maxduration);
            video.put("maxextended", maxextended);
            video.put("minbitrate", minbitrate);
            video.put("minduration", minduration);
            video.put("pos", pos);
            video.put("protocol", video_protocols_list);
            video.put("companiontype", video_companiontype_list);
            video.put("skip", skip);
            video.put("skipmin", skipmin);
            video.put("skipafter", skipafter);

            imp.put("video", video);

        }

        // These two keys are added for every format. A format matching none of the branches above
        // still gets an impression containing only them. "instl" is 1 only for INTERSTITIAL.
        imp.put("displaymanagerver", "18");
        imp.put("instl", (adFormat == AdFormat.INTERSTITIAL) ? 1 : 0);
        impArr.put(imp);

        JSONObject user = new JSONObject();
        user.put("id", userId);
        {
            // Gender is added only when the profile holds a non-empty value; userProfile must not
            // be null or this throws.
            String gender = userProfile.gender;
            if(!TextUtils.isEmpty(gender))
                user.put("gender", gender);
        }


        JSONObject publisher = new JSONObject();
        // Parsed as a long, so "12345" is sent as the number 12345, while a value like "abc"
        // throws NumberFormatException out of this method.
        publisher.put("id", Long.parseLong(adUnitId));
        app.put("publisher", publisher);

        // Assembled last, after every part is complete, so a failure above never returns a partly
        // built request.
        request.put("id", adRequest.getId());
        request.put("app", app);
        request.put("device", device);
        request.put("imp", impArr);
        request.put("user", user);

        return request;
    }
}
