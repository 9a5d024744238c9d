/*
 * Wraps the inherited buildBidRequest for callers that hold an EventParams. It unpacks the params
 * into the builder's arguments and turns any exception into a printed stack trace and a null
 * result.
 */
package app.ads.bid;

import app.ads.model.AdSettings;
import app.ads.model.EventParams;
import app.ads.config.AdContext;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class AsyncBidRequestBuilder extends BidRequestBuilder {
    public Object buildWorkerRequest(
            @NonNull EventParams params,
            @NonNull AdContext adContext,
            @NonNull AdSettings adSettings
    ) {
        // Stays null when building throws an exception, including for a non-numeric publisher id,
        // so callers must handle a null result.
        JSONObject request = null;
        try {
            // params.sessionId fills the appToken argument. params.publisherId becomes the
            // adUnitId that buildBidRequest parses as a long, so a non-numeric id ends here as
            // null.
            request = buildBidRequest(
                    params.context,
                    params.request,
                    params.publisherId,
                    params.placementId,
                    params.userId,
                    params.adFormat,
                    params.sessionId,
                    adContext,
                    adSettings
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }
}
