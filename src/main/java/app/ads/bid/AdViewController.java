/*
 * Bundles one displayed ad's format, publisher id, format settings, served response, session state
 * and listener into one immutable holder. The constructor stores each reference as given, with no
 * copy or check, and publisherId is the only value marked as allowed to be null. The handler test
 * expects createView to pass in the same AdSessionState that getSessionState returns for that
 * response.
 */
package app.ads.bid;

import app.ads.model.AdResponse;
import app.ads.model.AdSessionState;
import app.ads.render.AdViewHolder;
import app.ads.request.AdFormatSettings;
import app.ads.types.AdFormat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.aitype.android.adsdk.ads.rendering.view.AdListener;

/** The view holder of one ad, with everything that it is shown with. */
public class AdViewController implements AdViewHolder {
    public final AdFormat format;
    public final String publisherId;
    public final AdFormatSettings settings;
    public final AdResponse response;
    public final AdSessionState sessionState;
    public final AdListener listener;

    public AdViewController(
            @NonNull AdFormat format,
            @Nullable String publisherId,
            @NonNull AdFormatSettings settings,
            @NonNull AdResponse response,
            @NonNull AdSessionState sessionState,
            @NonNull AdListener listener
    ) {
        this.format = format;
        this.publisherId = publisherId;
        this.settings = settings;
        this.response = response;
        this.sessionState = sessionState;
        this.listener = listener;
    }
}
