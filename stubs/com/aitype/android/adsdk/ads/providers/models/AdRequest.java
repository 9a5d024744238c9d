/*
 * Stand-in for the ad request of the host SDK, which is outside code that can't be had here:
 * only the members that this library calls, written from its callers.
 */
package com.aitype.android.adsdk.ads.providers.models;

import app.ads.model.BannerSize;
import app.ads.model.InterstitialSize;
import app.ads.model.VideoSize;

import java.util.UUID;

/** One request for an ad, with a new random id and the sizes it was made with (null where none). */
public class AdRequest {
    private final String id = UUID.randomUUID().toString();
    private final BannerSize bannerSize;
    private final InterstitialSize interstitialSize;
    private final VideoSize videoSize;

    public AdRequest(BannerSize bannerSize, InterstitialSize interstitialSize, VideoSize videoSize) {
        this.bannerSize = bannerSize;
        this.interstitialSize = interstitialSize;
        this.videoSize = videoSize;
    }

    public String getId() {
        return id;
    }

    public BannerSize getBannerSize() {
        return bannerSize;
    }

    public InterstitialSize getInterstitialSize() {
        return interstitialSize;
    }

    public VideoSize getVideoSize() {
        return videoSize;
    }
}
