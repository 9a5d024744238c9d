package app.ads.render;

/** Holds what one ad view is shown with. */
public interface AdViewHolder {
}
