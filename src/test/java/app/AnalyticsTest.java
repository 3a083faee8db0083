/*
 * Checks the analytics bridge calls end to end through NativeBridge.handleCall: the advertising
 * id, Facebook events and purchases, AppsFlyer map events, and the attribution values. Results are
 * read back from the SDK log tags and from the strings the bridge answers.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.game.luckypatti.view.EncodedDataActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AnalyticsTest extends AppTestCase {
    @Test
    public void answersAdvertisingIdOnceFetched() {
        // Type 14 answers "" until the background fetch has stored the id; polling waits for it,
        // after which repeated calls give the same id.
        await(() -> !call("{\"type\":14}").isEmpty());
        String id = call("{\"type\":14}");
        assertEquals(id, call("{\"type\":14}"));
    }

    @Test
    public void logsEventsRevenueAndMaps() {
        call("{\"type\":15,\"d1\":\"level_up\",\"d2\":\"level\",\"d3\":\"5\"}");
        call("{\"type\":16,\"d1\":\"tutorial\",\"d2\":\"done\"}");
        // Type 31 sends 0.99 as a JSON number, and the logged purchase keeps it as 0.99.
        call("{\"type\":31,\"d1\":0.99,\"d2\":\"USD\"}");
        assertTrue(logs(AppEventsLogger.TAG).contains("logEvent level_up Bundle[{level=5}]"));
        assertTrue(logs(AppEventsLogger.TAG).contains("logEvent tutorial Bundle[{value=done}]"));
        assertTrue(logs(AppEventsLogger.TAG).contains("logPurchase 0.99 USD"));

        call("{\"type\":32,\"d1\":\"purchase\",\"d2\":\"{\\\"item\\\":\\\"gems\\\"}\"}");
        // Malformed map JSON makes the call answer "" and log nothing, so only the first map event
        // reaches AppsFlyer.
        assertEquals("", call("{\"type\":32,\"d1\":\"broken\",\"d2\":\"{item\"}"));
        assertEquals("[logEvent purchase {item=gems}]", logs(AppsFlyerLib.TAG).toString());
    }

    @Test
    public void answersAttributionAfterStart() throws Exception {
        Map<String, Object> attribution = new HashMap<>();
        attribution.put("media_source", "ads_network");
        attribution.put("campaign", "winter");
        AppsFlyerLib.setTestAttribution(attribution);
        // The launcher activity has to run before any attribution arrives; the await then polls
        // until type 33 answers.
        Robolectric.buildActivity(EncodedDataActivity.class).setup();
        await(() -> !call("{\"type\":33}").isEmpty());
        assertEquals("ads_network", call("{\"type\":33}"));
        assertEquals("winter", new JSONObject(call("{\"type\":34}")).getString("campaign"));
        String uid = call("{\"type\":37}");
        assertFalse(uid.isEmpty());
        assertEquals(uid, call("{\"type\":37}"));
    }

    @Test
    public void failedAttributionAnswersEmpty() {
        Robolectric.buildActivity(EncodedDataActivity.class).setup();
        // No test attribution is set, so nothing fills the values; after one looper pass both
        // answers are still "".
        await(() -> true);
        assertEquals("", call("{\"type\":33}"));
        assertEquals("", call("{\"type\":34}"));
    }
}
