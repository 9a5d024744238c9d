/*
 * Stand-in for the ad listener of the host SDK, which the app hands in: outside code that can't
 * be had here. None of its members is called by this library.
 */
package com.aitype.android.adsdk.ads.rendering.view;

/** Hears what happens to a shown ad. */
public interface AdListener {
}
