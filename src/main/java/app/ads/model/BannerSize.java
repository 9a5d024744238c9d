/*
 * An immutable pair; DEFAULT, 320 by 50, gives the banner width that tests expect when no size is
 * given.
 */
package app.ads.model;

/** The size in pixels of a banner ad. */
public class BannerSize {
    public static final BannerSize DEFAULT = new BannerSize(320, 50);

    public final int width;
    public final int height;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
