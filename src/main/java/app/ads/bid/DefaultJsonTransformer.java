/*
 * Makes one blocking HTTP call per send to a tracking URL, with an optional JSON body, and only
 * logs the outcome. The response body is never read and nothing is returned, so callers cannot
 * tell success from failure. Each call opens its own connection and disconnects it.
 */
package app.ads.bid;

import app.ads.log.AdLogger;
import app.ads.model.JsonTransformer;
import app.ads.types.EventKind;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Calls tracking URLs over HTTP. */
public class DefaultJsonTransformer implements JsonTransformer<JSONObject, JSONObject> {

    /** A GET of the URL when body is null, else a POST of the body as JSON; a failure is logged. */
    @WorkerThread
    public void send(@NonNull String url, @NonNull EventKind kind, @Nullable JSONObject body) {
        // Starts as null so that the finally block disconnects only a connection that was actually
        // opened.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            AdLogger.log(Log.DEBUG, kind + " " + url + " answered " + code);
        } catch (Exception e) {
            AdLogger.log(Log.ERROR, kind + " " + url + " failed: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
