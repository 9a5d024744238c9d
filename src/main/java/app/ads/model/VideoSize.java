/*
 * An immutable pair; DEFAULT, 640 by 480, is what the video test expects when no size is given.
 */
package app.ads.model;

/** The size in pixels of a video ad. */
public class VideoSize {
    public static final VideoSize DEFAULT = new VideoSize(640, 480);

    public final int width;
    public final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
