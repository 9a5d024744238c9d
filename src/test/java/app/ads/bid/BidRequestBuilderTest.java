/*
 * Checks the JSON bid request that BidRequestBuilder makes from Robolectric's application, faked
 * phone state and a fixed user profile: ids, app and publisher, device screen and operator, geo,
 * the impression for each format, connection type, and the user. The static id caches are cleared
 * and an android_id is set before every test, so results do not depend on test order. The last
 * test covers AsyncBidRequestBuilder, which builds the same object from an EventParams bundle.
 */
package app.ads.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import app.ads.cache.AdIdCache;
import app.ads.config.AdContext;
import app.ads.model.AdSettings;
import app.ads.model.BannerSize;
import app.ads.model.EventParams;
import app.ads.types.AdFormat;
import app.ads.util.DeviceIdProvider;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.aitype.android.adsdk.ads.providers.models.AdRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BidRequestBuilderTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final AdContext adContext = new AdContext();
    /**
     * All three sizes are null, so the impressions below are expected to use 320 for banner width,
     * 480 for interstitial height, and 640 by 480 for video.
     */
    private final AdRequest adRequest = new AdRequest(null, null, null);

    @Before
    public void setUp() {
        // The caches are static and outlive a single test, so they are cleared to keep ids from
        // one test out of the next.
        AdIdCache.androidId = null;
        AdIdCache.deviceId = null;
        // Robolectric's secure settings supply the android_id, and the dpidsha1 expected below is
        // tied to this value, so the two must change together.
        Settings.Secure.putString(context.getContentResolver(), "android_id", "abc");
        adContext.userProfile.gender = "F";
    }

    private JSONObject build(AdFormat format, AdRequest request) throws Exception {
        // Passes publisher 12, placement placement and user user-1; the seventh argument is always
        // null in these tests.
        return new BidRequestBuilder().buildBidRequest(context, request, "12", "placement", "user-1", format,
                null, adContext, new AdSettings());
    }

    private void networkCountry(String iso) {
        // Robolectric resets shadow state between tests, so a country set here lasts only for the
        // current test.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(iso);
    }

    @Test
    public void buildsTheBannerRequest() throws Exception {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName("Carrier");
        shadowOf(tm).setNetworkOperator("20801");
        networkCountry("fr");

        JSONObject request = build(AdFormat.BANNER, adRequest);

        assertEquals(adRequest.getId(), request.getString("id"));
        JSONObject app = request.getJSONObject("app");
        assertEquals(context.getPackageName(), app.getString("bundle"));
        // The publisher id string 12 comes back as the number 12.
        assertEquals(12L, app.getJSONObject("publisher").getLong("id"));
        JSONObject device = request.getJSONObject("device");
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", device.getString("dpidsha1"));
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, device.getInt("w"));
        assertEquals(context.getResources().getDisplayMetrics().density, device.getDouble("pxratio"), 0.001);
        assertEquals("Carrier", device.getString("carrier"));
        assertEquals("20801", device.getString("mccmnc"));
        // Called after the build; the provider stores its id on first use, so both calls see the
        // same UUID.
        assertEquals(DeviceIdProvider.getDeviceId(context), device.getString("ua"));
        JSONObject geo = device.getJSONObject("geo");
        // The network country is set as lower-case fr and expected back in upper case.
        assertEquals("FR", geo.getString("country"));
        // The values are expected within 0.01 of 46 and 2, so the table's entry for this country
        // must be that close.
        assertEquals(46, geo.getDouble("lat"), 0.01);
        assertEquals(2, geo.getDouble("lon"), 0.01);
        // The request has no banner size, so 320 is expected from the default.
        assertEquals(320, request.getJSONArray("imp").getJSONObject(0).getJSONObject("banner").getInt("w"));
        JSONObject user = request.getJSONObject("user");
        assertEquals("user-1", user.getString("id"));
        assertEquals("F", user.getString("gender"));
    }

    @Test
    public void shapesTheImpressionByFormat() throws Exception {
        JSONObject banner = build(AdFormat.BANNER, new AdRequest(new BannerSize(300, 250), null, null));
        JSONObject bannerImp = banner.getJSONArray("imp").getJSONObject(0);
        // An explicit 300 by 250 size wins over the default, and instl is expected to be 0 here
        // and 1 for the interstitial.
        assertEquals(250, bannerImp.getJSONObject("banner").getInt("h"));
        assertEquals(0, bannerImp.getInt("instl"));

        JSONObject interstitial = build(AdFormat.INTERSTITIAL, adRequest);
        JSONObject interstitialImp = interstitial.getJSONArray("imp").getJSONObject(0);
        assertEquals(480, interstitialImp.getJSONObject("banner").getInt("h"));
        assertEquals(1, interstitialImp.getInt("instl"));
        // No country was set in this test, yet the geo country is expected to be CN.
        assertEquals("CN", interstitial.getJSONObject("device").getJSONObject("geo").getString("country"));

        JSONObject nativeImp = build(AdFormat.NATIVE, adRequest).getJSONArray("imp").getJSONObject(0);
        // A native impression carries a native object whose request field is the string request,
        // and it has no banner.
        assertEquals("request", nativeImp.getJSONObject("native").getString("request"));
        assertFalse(nativeImp.has("banner"));

        JSONObject video = build(AdFormat.VIDEO, adRequest).getJSONArray("imp").getJSONObject(0).getJSONObject("video");
        assertEquals(640, video.getInt("w"));
        assertEquals(480, video.getInt("h"));
    }

    @Test
    public void connectionTypeNeedsThePermission() throws Exception {
        // Without ACCESS_NETWORK_STATE granted, the connection type is expected to be -1.
        assertEquals(-1, build(AdFormat.BANNER, adRequest).getJSONObject("device").getInt("connectiontype"));

        shadowOf(context).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        // With the permission and Robolectric's default network, the connection type is expected
        // to be 3.
        assertEquals(3, build(AdFormat.BANNER, adRequest).getJSONObject("device").getInt("connectiontype"));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // After a connected Wi-Fi network is registered, the connection type is expected to be 2.
        assertEquals(2, build(AdFormat.BANNER, adRequest).getJSONObject("device").getInt("connectiontype"));
    }

    @Test
    public void coordinatesLeftOutForNoneOrNegative() throws Exception {
        // With no country set, geo is expected to have no lat.
        assertFalse(build(AdFormat.BANNER, adRequest).getJSONObject("device").getJSONObject("geo").has("lat"));

        networkCountry("us");
        // The country us also gives no lat, while fr gave about 46 in the first test.
        assertFalse(build(AdFormat.BANNER, adRequest).getJSONObject("device").getJSONObject("geo").has("lat"));
    }

    /**
     * The synchronous builder reads the publisher id as a number and lets NumberFormatException
     * escape for 12a.
     */
    @Test(expected = NumberFormatException.class)
    public void nonNumericPublisherIdThrows() throws Exception {
        new BidRequestBuilder().buildBidRequest(context, adRequest, "12a", "placement", "user-1", AdFormat.BANNER,
                null, adContext, new AdSettings());
    }

    @Test
    public void workerRequestIsBuiltFromTheBundleOrNull() throws Exception {
        EventParams params = new EventParams();
        params.context = context;
        params.request = adRequest;
        params.publisherId = "7";
        params.placementId = "placement";
        params.userId = "user-2";
        params.adFormat = AdFormat.NATIVE;
        AsyncBidRequestBuilder builder = new AsyncBidRequestBuilder();

        // buildWorkerRequest returns a plain Object, which is expected to be the same JSON shape
        // carrying the bundle's publisher 7 and user user-2.
        JSONObject request = (JSONObject) builder.buildWorkerRequest(params, adContext, new AdSettings());
        assertEquals(7L, request.getJSONObject("app").getJSONObject("publisher").getLong("id"));
        assertEquals("user-2", request.getJSONObject("user").getString("id"));

        params.publisherId = "12a";
        // The same bad id that throws from BidRequestBuilder makes the worker variant return null
        // instead.
        assertNull(builder.buildWorkerRequest(params, adContext, new AdSettings()));
    }
}
