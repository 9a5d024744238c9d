/*
 * Four formats; the builder test expects a differently shaped impression for each.
 */
package app.ads.types;

/** The kinds of ad that a bid request can ask for. */
public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    NATIVE,
    VIDEO
}
