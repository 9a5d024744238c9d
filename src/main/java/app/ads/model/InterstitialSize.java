/*
 * An immutable pair; DEFAULT, 320 by 480, supplies the height that the interstitial test expects
 * when the request carries no size.
 */
package app.ads.model;

/** The size in pixels of an interstitial ad. */
public class InterstitialSize {
    public static final InterstitialSize DEFAULT = new InterstitialSize(320, 480);

    public final int width;
    public final int height;

    public InterstitialSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
