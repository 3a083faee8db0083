/*
 * Forwards game analytics to two SDKs: single-parameter events and purchases go to Facebook's
 * AppEventsLogger, and events with a JSON map of values go to AppsFlyer. Every call takes its
 * context from AppSupport, so AppSupport.init must have run first.
 */
package app.analytics;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import support.app.AppSupport;

public class AnalyticsHelper {
    public static void logFacebookEvent(String event, String paramName, String paramValue) {
        Bundle params = new Bundle();
        params.putString(paramName, paramValue);
        AppEventsLogger.newLogger(AppSupport.getContext()).logEvent(event, params);
    }

    public static void logRevenueEvent(float amount, String currency) {
        // The float goes through Float.toString so the BigDecimal keeps its short decimal form:
        // 0.99f becomes 0.99, not the long binary expansion of the float.
        AppEventsLogger.newLogger(AppSupport.getContext())
                .logPurchase(new BigDecimal(Float.toString(amount)), Currency.getInstance(currency));
    }

    /**
     * Throws JSONException, and logs nothing, when json is not a JSON object.
     */
    public static void logMapEvent(String event, String json) throws JSONException {
        JSONObject values = new JSONObject(json);
        Map<String, Object> eventValues = new HashMap<>();
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            eventValues.put(key, values.get(key));
        }
        AppsFlyerLib.getInstance().logEvent(AppSupport.getContext(), event, eventValues);
    }
}
