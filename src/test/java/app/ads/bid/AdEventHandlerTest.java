/*
 * Drives AdEventHandler on Robolectric against a local HTTP server that records each request as
 * its method and path and answers 204. Each test can then check which tracking URLs were called,
 * which activities were started, and what the SessionRegistry holds. JUnit builds a fresh instance
 * for each test, so the handler, response and server are new every time.
 */
package app.ads.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.ads.config.AdContext;
import app.ads.model.AdResponse;
import app.ads.model.AdSessionState;
import app.ads.model.AdSettings;
import app.ads.request.AdFormatSettings;
import app.ads.types.AdCloseInfo;
import app.ads.types.AdEventType;
import app.ads.types.AdFormat;

import android.app.Application;
import android.content.Intent;

import com.aitype.android.adsdk.ads.rendering.view.AdListener;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdEventHandlerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final AdEventHandler handler = new AdEventHandler(context, new AdContext(), new AdSettings());
    private final AdResponse response = new AdResponse();
    /**
     * The server's handler thread adds to this list while the test thread reads it, so the list
     * must be safe across threads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // A length of -1 sends the 204 status with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // Reads back the port that was actually bound, so both URLs point at this run's server.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        response.clickUrl = base + "/click";
        response.impressionUrl = base + "/impression";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void send(AdEventType type, AdResponse response) {
        // Every event uses publisher 12, placement placement, user user-1 and BANNER, and passes
        // null as the last argument.
        handler.handleEvent(type, "12", "placement", "user-1", AdFormat.BANNER, response, null);
    }

    @Test
    public void createdKeepsTheResponseByPlacement() {
        send(AdEventType.CREATED, response);

        SessionRegistry registry = (SessionRegistry) handler.sessionStore;
        // PlacementKey is an inner class, hence registry.new; the lookup uses a null variant, so
        // the key stored on CREATED must also have a null variant to match.
        assertSame(response, registry.responses.get(registry.new PlacementKey(AdFormat.BANNER, "placement", "user-1", null)));
    }

    @Test
    public void clickedOpensTheBrowser() {
        send(AdEventType.CLICKED, response);

        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(response.clickUrl, intent.getDataString());
        // Starting an activity from an Application context needs FLAG_ACTIVITY_NEW_TASK, which
        // this line checks.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void emptyOrNullUrlOpensNothing() {
        // The test expects an empty URL, a null URL and the word null in mixed case all to start
        // no activity.
        for (String url : new String[]{"", "NuLl", null}) {
            response.clickUrl = url;
            send(AdEventType.CLICKED, response);
            // getNextStartedActivity removes what it returns, so each pass of the loop sees only
            // its own click.
            assertNull(shadowOf(context).getNextStartedActivity());
        }
    }

    @Test
    public void shownRequestsTheImpressionOnce() {
        send(AdEventType.SHOWN, response);

        // Checked right after send with no waiting, so the test relies on exactly one GET to the
        // impression path having finished before handleEvent returns.
        assertEquals(List.of("GET /impression"), requests);
    }

    @Test
    public void dismissedAndMissingResponsesDoNothingMore() {
        send(AdEventType.SHOWN, null);
        send(AdEventType.CLICKED, null);
        handler.notifyDismissed("12", "placement", "user-1", AdFormat.BANNER, response, new AdCloseInfo());

        // Null responses must reach neither the network nor the browser, and the dismissal must
        // not add a placement entry.
        assertTrue(requests.isEmpty());
        assertNull(shadowOf(context).getNextStartedActivity());
        assertTrue(((SessionRegistry) handler.sessionStore).responses.isEmpty());
        // After the dismissal, the registry is still expected to hold a session state for the
        // dismissed response.
        assertNotNull(((SessionRegistry) handler.sessionStore).sessionStates.get(response));
    }

    @Test
    public void createViewSharesTheSessionState() {
        // createView returns an AdViewHolder, and the cast expects it to be an AdViewController.
        AdViewController view = (AdViewController) handler.createView(AdFormat.BANNER, "12", new AdFormatSettings(),
                response, new AdListener() {
                });

        AdSessionState state = handler.getSessionState(response);
        assertSame(state, view.sessionState);
        // Repeated lookups for one response give the same state, while a different response object
        // gets its own.
        assertSame(state, handler.getSessionState(response));
        assertNotSame(state, handler.getSessionState(new AdResponse()));
    }
}
