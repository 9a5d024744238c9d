/*
 * Gives AdEventHandler a worker-thread hook that receives the full event context, including the
 * response, session state, context and settings. It builds nothing and reads none of its
 * arguments.
 */
package app.ads.bid;

import app.ads.types.AdEventType;
import app.ads.types.AdFormat;
import app.ads.model.AdResponse;
import app.ads.model.AdSessionState;
import app.ads.model.AdSettings;
import app.ads.config.AdContext;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

public class FallbackRequestBuilder extends BidRequestBuilder {
    @WorkerThread
    @Nullable
    public Object buildWorkerRequest(
            @NonNull Context context,
            @NonNull AdEventType type,
            @NonNull String publisherId,
            @NonNull String placementId,
            @Nullable String userId,
            @NonNull AdFormat format,
            @Nullable AdResponse response,
            @Nullable AdSessionState sessionState,
            @NonNull AdContext adContext,
            @NonNull AdSettings adSettings
    ) {
        // Every call returns null whatever the arguments, so callers must accept a null result.
        return null;
    }
}
