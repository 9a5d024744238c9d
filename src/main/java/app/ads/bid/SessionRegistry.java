/*
 * Stores served responses in two thread-safe maps: one from where an ad was placed to its
 * response, and one from each response to its session state. Both maps are public, so callers read
 * and write them directly. Because they are ConcurrentHashMaps, neither map accepts null keys or
 * null values.
 */
package app.ads.bid;

import app.ads.model.AdEventDispatcher;
import app.ads.model.AdResponse;
import app.ads.model.AdSessionState;
import app.ads.model.SessionStore;
import app.ads.types.AdFormat;

import android.support.annotation.Nullable;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the responses by placement and one session state per response. */
public class SessionRegistry implements AdEventDispatcher, SessionStore {
    public final Map<PlacementKey, AdResponse> responses = new ConcurrentHashMap<>();
    /**
     * AdResponse defines no equals or hashCode, so responses are told apart by identity: two
     * responses with equal URLs get separate states, as the handler test expects.
     */
    public final Map<AdResponse, AdSessionState> sessionStates = new ConcurrentHashMap<>();

    /** Where a response was served: two keys are equal when all four values are. */
    public class PlacementKey {
        public final AdFormat format;
        public final String placementId;
        public final String userId;
        public final String variant;

        public PlacementKey(AdFormat format, String placementId, @Nullable String userId, @Nullable String variant) {
            this.format = format;
            this.placementId = placementId;
            this.userId = userId;
            this.variant = variant;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PlacementKey)) {
                return false;
            }
            PlacementKey key = (PlacementKey) o;
            // format is an enum and is compared by identity, while the strings go through
            // Objects.equals, so two null userIds or two null variants match. For example,
            // (BANNER, placement, user-1, null) equals any key built with those same four values.
            return format == key.format && Objects.equals(placementId, key.placementId)
                    && Objects.equals(userId, key.userId) && Objects.equals(variant, key.variant);
        }

        @Override
        public int hashCode() {
            // Hashes the same four values that equals compares, so equal keys always land on the
            // same map entry.
            return Objects.hash(format, placementId, userId, variant);
        }
    }
}
