/*
 * Covers the launch and install features: the launcher handing over to the game screen, the Play
 * store flag, and the install referrer and its callback. It also checks the device-parameter JSON,
 * asset downloads against a local HTTP server, and link sharing through the share sheet.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.android.installreferrer.api.InstallReferrerClient;
import com.game.luckypatti.activity.BaseActivity;
import com.game.luckypatti.view.EncodedDataActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.analytics.AttributionTracker;

public class InstallTest extends AppTestCase {
    @Test
    public void launcherStartsTrackingAndOpensGameScreen() {
        EncodedDataActivity launcher = Robolectric.buildActivity(EncodedDataActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself, and with no test attribution set, attribution logs exactly
        // one line, the failure warning.
        assertTrue(launcher.isFinishing());
        await(() -> logs("AttributionTracker").size() == 1);
    }

    @Test
    public void storeFlagTellsGooglePlayInstalls() {
        assertEquals("0", call("{\"type\":13}"));
        // Setting Play's package as installer flips the store flag from 0 to 1.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertEquals("1", call("{\"type\":13}"));
    }

    @Test
    public void referrerIsFetchedThenAnswered() {
        InstallReferrerClient.setTestReferrer("utm_source=friends");
        await(() -> true); // the fetch that the app began at its start ends without a referrer
        // This call starts a new fetch, which now finds the test referrer, and answers ""
        // meanwhile; polling type 28 waits for that fetch to end.
        assertEquals("", call("{\"type\":28}"));
        await(() -> call("{\"type\":28}").equals("utm_source=friends"));
    }

    @Test
    public void checkReferrerSendsItOrEmpty() {
        // With no referrer, the first check still calls v6, with ''; after the test referrer is
        // set, the second check opens a new connection and sends it.
        call("{\"type\":19}");
        await(() -> gameCalls("v6").size() == 1);
        InstallReferrerClient.setTestReferrer("utm_source=friends");
        call("{\"type\":19}");
        await(() -> gameCalls("v6").size() == 2);
        assertEquals("cc.NativeCall.nativeToGame(\"v6\",'')", gameCalls("v6").get(0));
        assertEquals("cc.NativeCall.nativeToGame(\"v6\",'utm_source=friends')", gameCalls("v6").get(1));
    }

    @Test
    public void deviceParamsHoldIdsChannelAndReferrer() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        InstallReferrerClient.setTestReferrer("utm_source=friends");
        // Starts the referrer fetch so the type 35 parameters can carry it; both values are
        // awaited because each fetch ends asynchronously.
        call("{\"type\":28}");
        await(() -> !call("{\"type\":14}").isEmpty() && !call("{\"type\":28}").isEmpty());
        JSONObject params = new JSONObject(call("{\"type\":35}"));
        assertEquals("a1b2", params.getString("androidId"));
        assertEquals(call("{\"type\":14}"), params.getString("gaid"));
        assertEquals("official", params.getString("channel"));
        assertEquals("utm_source=friends", params.getString("referrer"));
    }

    @Test
    public void downloadsAssetOrReportsFailure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/pack.bin");
            // Only /pack.bin answers, with 4 bytes; any other path gets a 404 with no body, which
            // the downloader reports as a failure.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? 4 : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(new byte[] {1, 2, 3, 4});
                }
            }
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            File dir = Files.createTempDirectory("assets").toFile();
            // d1 to d4 carry url, directory, file name and id, in the order
            // AssetDownloader.download takes them.
            call("{\"type\":18,\"d1\":\"" + base + "/pack.bin\",\"d2\":\"" + dir + "\",\"d3\":\"p.bin\",\"d4\":7}");
            // Backslashes come escaped in the script, so they are undone before parsing.
            JSONObject done = new JSONObject(awaitGame("v4").replace("\\\\", "\\"));
            assertEquals(0, done.getInt("state"));
            assertEquals(7, done.getInt("id"));
            assertEquals(4, Files.size(new File(dir, "p.bin").toPath()));

            call("{\"type\":18,\"d1\":\"" + base + "/gone.bin\",\"d2\":\"" + dir + "\",\"d3\":\"g.bin\",\"d4\":8}");
            await(() -> gameCalls("v4").size() == 2);
            // The 404 shows up as state 1 on the second v4 call.
            assertTrue(gameCalls("v4").get(1).contains("\"state\":1"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void sharesLinkThroughShareSheet() {
        call("{\"type\":20,\"d1\":\"https://example.org/invite\",\"d2\":\"join me\"}");
        // Type 20 shares through a chooser; the text puts the description first, then a newline,
        // then the link.
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("join me\nhttps://example.org/invite", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
