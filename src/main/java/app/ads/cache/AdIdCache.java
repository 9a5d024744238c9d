/*
 * Both fields start as null, and the tests reset them before each build.
 */
package app.ads.cache;

/** The ids that bid requests send, kept for the whole process. */
public final class AdIdCache {
    public static String androidId;
    public static String deviceId;

    private AdIdCache() {
    }
}
