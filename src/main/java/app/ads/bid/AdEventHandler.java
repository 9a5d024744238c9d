/*
 * Routes ad lifecycle events for one response. Every event first goes to the fallback builder,
 * whose result is not kept. After that, CREATED stores the response in the session registry,
 * CLICKED opens the response's click URL in an activity, and SHOWN sends the impression URL
 * through the JSON transformer. A single SessionRegistry acts as both the dispatcher and the
 * session store. getSessionState creates one state per response on first use, and createView and
 * notifyDismissed reuse that state.
 */
package app.ads.bid;

import app.ads.types.AdCloseInfo;
import app.ads.types.AdEventType;
import app.ads.types.AdFormat;
import app.ads.types.EventKind;
import app.ads.log.AdLogger;
import app.ads.request.AdFormatSettings;
import app.ads.model.AdEventDispatcher;
import app.ads.model.AdResponse;
import app.ads.model.AdSessionState;
import app.ads.model.AdSettings;
import app.ads.model.JsonTransformer;
import app.ads.model.SessionStore;
import app.ads.render.AdViewHolder;
import app.ads.config.AdContext;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.aitype.android.adsdk.ads.rendering.view.AdListener;

import org.json.JSONObject;

public class AdEventHandler {

    /**
     * handleEvent casts this field to DefaultJsonTransformer for SHOWN events, so assigning any
     * other JsonTransformer implementation would fail with ClassCastException.
     */
    @NonNull
    public final JsonTransformer<JSONObject, JSONObject> jsonTransformer = new DefaultJsonTransformer();
    /**
     * Holds the same object as sessionStore, and the code casts it back to SessionRegistry, so it
     * must stay a SessionRegistry.
     */
    @NonNull
    public final AdEventDispatcher eventDispatcher;
    /**
     * Holds the same SessionRegistry as eventDispatcher; getSessionState casts it to read the
     * sessionStates map directly.
     */
    @NonNull
    public final SessionStore sessionStore;
    @NonNull
    public final JsonFetcher<JSONObject> jsonFetcher = new JsonFetcher<>();
    @NonNull
    public final AsyncBidRequestBuilder asyncRequestBuilder = new AsyncBidRequestBuilder();
    @NonNull
    public final FallbackRequestBuilder fallbackRequestBuilder = new FallbackRequestBuilder();
    @NonNull
    public final Context context;
    @NonNull
    public final AdContext adConfig;
    @NonNull
    public final AdSettings adSettings;

    public AdEventHandler(@NonNull Context context, @NonNull AdContext config, @NonNull AdSettings settings) {
        this.context = context;
        this.adConfig = config;
        this.adSettings = settings;

        // One registry backs both interfaces, so the responses stored on CREATED and the session
        // states share one owner.
        SessionRegistry registry = new SessionRegistry();
        this.eventDispatcher = registry;
        this.sessionStore = registry;
    }

    /**
     * Runs on a worker thread. The fallback builder sees every event, including null responses and
     * DISMISSED. Only CREATED, CLICKED and SHOWN have further effects here.
     */
    @WorkerThread
    public void handleEvent(
            @NonNull AdEventType type,
            @NonNull String publisherId,
            @NonNull String placementId,
            @Nullable String userId,
            @NonNull AdFormat format,
            @Nullable AdResponse response,
            @Nullable AdSessionState sessionState
    ) {
        this.fallbackRequestBuilder.buildWorkerRequest(this.context, type, publisherId, placementId, userId, format, response, sessionState, adConfig, adSettings);

        // Without a response there is no URL to open or send and nothing to store, so only the
        // fallback call above happens.
        if (response == null) {
            return;
        }

        if (type == AdEventType.CREATED) {
            // remember the response for its format, placement and user
            SessionRegistry registry = (SessionRegistry) this.eventDispatcher;
            // The key is format, placement and user with a null fourth part, so a second CREATED
            // for the same key replaces the earlier response.
            registry.responses.put(registry.new PlacementKey(format, placementId, userId, null), response);
            return;
        }

        if (type == AdEventType.CLICKED) {
            String locator = response.clickUrl;

            // Skips an empty click URL and the literal text "null" in any letter case, so nothing
            // is opened for a missing URL.
            if (!TextUtils.isEmpty(locator) && !locator.equalsIgnoreCase("null")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(locator));
                    // A new-task flag is required when startActivity is called from a non-Activity
                    // context such as the application context; without it Android throws.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                } catch (Exception e) {
                    // A failed launch, for example when no app handles the URL, is logged with the
                    // URL and reported to the user with a toast instead of propagating.
                    AdLogger.log(Log.ERROR, "browserUtil: error opening browser for url " + locator + e.getMessage());

                    try {
                        Toast.makeText(this.context, "Sorry, there was an error trying to open this link", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        // Even a failing toast is caught, so a click event never throws out of
                        // handleEvent.
                        ex.printStackTrace();
                    }
                }
            }
            return;
        }

        if (type == AdEventType.SHOWN) {
            String locator = response.impressionUrl;

            // A non-empty impression URL other than "null" is passed to the transformer's send as
            // an EVENT, with a null third argument.
            if (!TextUtils.isEmpty(locator) && !locator.equalsIgnoreCase("null")) {
                if (locator != null) {
                    ((DefaultJsonTransformer)this.jsonTransformer).send(locator, EventKind.EVENT, null);
                } else {
                    AdLogger.log(Log.DEBUG, "call url is null");
                }
            }
        }
    }

    /**
     * The controller receives the response's shared session state, so every view created for the
     * same response shares one AdSessionState.
     */
    @NonNull
    public AdViewHolder createView(
            @NonNull AdFormat format,
            @Nullable String publisherId,
            @NonNull AdFormatSettings settings,
            @NonNull AdResponse response,
            @NonNull AdListener listener
    ) {
        AdSessionState sessionState = this.getSessionState(response);
        return new AdViewController(format, publisherId, settings, response, sessionState, listener);
    }

    @NonNull
    public AdSessionState getSessionState(@NonNull AdResponse response) {
        AdSessionState sessionState;
        // Keyed by the response: the first lookup creates an empty state and stores it, and each
        // later call for that response returns the same instance.
        if ((sessionState = ((SessionRegistry) this.sessionStore).sessionStates.get(response)) == null) {
            sessionState = new AdSessionState();
            ((SessionRegistry) this.sessionStore).sessionStates.put(response, sessionState);
        }
        return sessionState;
    }

    /**
     * Fetches or creates the response's session state and forwards a DISMISSED event. Because
     * handleEvent has no DISMISSED branch, only the fallback builder receives it. closeInfo is not
     * passed along.
     */
    public final void notifyDismissed(
            @NonNull String adUnitId,
            @NonNull String placementId,
            @Nullable String userId,
            @NonNull AdFormat format,
            @NonNull AdResponse response,
            @NonNull AdCloseInfo closeInfo
    ) {
        AdSessionState sessionState = this.getSessionState(response);
        this.handleEvent(AdEventType.DISMISSED, adUnitId, placementId, userId, format, response, sessionState);
    }
}
