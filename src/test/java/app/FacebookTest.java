/*
 * Exercises Facebook login and Messenger sharing through FacebookShare and the bridge. Login
 * results are fed to the game activity as activity results. The SDK's Graph base URL is pointed at
 * a local HTTP server, so the profile request succeeds or fails by token. The codes and profile
 * that reach the game are then read from the logged callback scripts.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.facebook.GraphRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import app.bridge.FacebookShare;

public class FacebookTest extends AppTestCase {
    private static final String PICTURE = "https://img.example.org/p.jpg?size=large";
    private HttpServer graph;

    /** A profile server on this machine: /me answers for the token "good", and fails otherwise. */
    private void startGraph() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base URL below.
        graph = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        graph.createContext("/me", exchange -> {
            boolean good = exchange.getRequestURI().getQuery().contains("access_token=good");
            byte[] body = ("{\"id\":\"42\",\"name\":\"Ann\",\"gender\":\"female\","
                    + "\"picture\":{\"data\":{\"url\":\"" + PICTURE + "\"}}}").getBytes(StandardCharsets.UTF_8);
            // Length -1 tells HttpServer there is no body, so a bad token gets a bare 500.
            exchange.sendResponseHeaders(good ? 200 : 500, good ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (good) {
                    out.write(body);
                }
            }
        });
        graph.start();
        // Sends the SDK's Graph requests to this server instead of the real host.
        System.setProperty(GraphRequest.BASE_URL_PROPERTY, "http://localhost:" + graph.getAddress().getPort());
    }

    @After
    public void stopGraph() {
        if (graph != null) {
            graph.stop(0);
        }
    }

    private void login(int resultCode, Intent result) {
        FacebookShare.getInstance().login();
        // Answers the login activity that FacebookShare.login started with the given result code
        // and intent, as the system would.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, resultCode, result);
    }

    @Test
    public void loginSendsProfileToGame() throws Exception {
        startGraph();
        login(Activity.RESULT_OK, new Intent().putExtra("access_token", "good"));
        // The callback script escapes backslashes, so they are unescaped before the profile JSON
        // is parsed.
        JSONObject profile = new JSONObject(awaitGame("v1").replace("\\\\", "\\"));
        assertEquals("42", profile.getString("id"));
        assertEquals("Ann", profile.getString("name"));
        assertEquals("female", profile.getString("gender"));
        assertEquals("42", profile.getString("typestr"));
        assertEquals("good", profile.getString("accessToken"));
        // The picture URL arrives URL-encoded, so ?size=large shows up as %3Fsize%3Dlarge.
        assertEquals(URLEncoder.encode(PICTURE, "UTF-8"), profile.getString("icon"));
    }

    @Test
    public void loginFailuresReachGameAsCodes() throws Exception {
        startGraph();
        login(Activity.RESULT_CANCELED, null);
        login(Activity.RESULT_CANCELED, new Intent().putExtra("error", "denied"));
        login(Activity.RESULT_OK, new Intent().putExtra("access_token", "expired"));
        await(() -> gameCalls("v2").size() == 3);
        // Each v2 script ends in 'N'), so the character three from the end is the code: a plain
        // cancel gives 4, an error extra 3, and a failed profile request 1.
        assertEquals(Arrays.asList("4", "3", "1"), gameCalls("v2").stream()
                .map(script -> script.substring(script.length() - 3, script.length() - 2)).collect(Collectors.toList()));
    }

    @Test
    public void sharesLinkThroughMessengerWhenInstalled() {
        call("{\"type\":21,\"d1\":\"https://example.org/invite\",\"d2\":\"join me\"}");
        // Without the Messenger package installed, type 21 starts no activity.
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(app.getPackageManager()).installPackage(messenger);
        call("{\"type\":21,\"d1\":\"https://example.org/invite\",\"d2\":\"join me\"}");
        Intent send = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.orca", send.getPackage());
        assertEquals("join me\nhttps://example.org/invite", send.getStringExtra(Intent.EXTRA_TEXT));
        // A RESULT_OK from Messenger is reported as shared, code 0 on v3.
        shadowOf(game).receiveResult(send, Activity.RESULT_OK, null);
        assertEquals("0", awaitGame("v3"));
    }
}
