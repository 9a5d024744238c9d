/*
 * A mutable set of every input to one request, filled field by field as the worker test does, then
 * handed to AsyncBidRequestBuilder.
 */
package app.ads.model;

import app.ads.types.AdFormat;

import android.content.Context;

import com.aitype.android.adsdk.ads.providers.models.AdRequest;

/** The values that one bid request is built from. */
public class EventParams {
    public Context context;
    public AdRequest request;
    public String publisherId;
    public String placementId;
    public String userId;
    public AdFormat adFormat;
    public String sessionId;
}
