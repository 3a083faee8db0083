// Stand-in for the AppsFlyer SDK (ad attribution, not rebuilt here). start answers the conversion
// listener on the main thread with the attribution that only a test's own call gave it, else with a
// failure; events are logged; the AppsFlyer id is a random id kept in preferences.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    public static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static Map<String, Object> testAttribution;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** Called by tests alone: the attribution that start reports. */
    public static void setTestAttribution(Map<String, Object> attribution) {
        testAttribution = attribution;
    }

    /**
     * devKey and context are ignored here; the real SDK uses the key to reach AppsFlyer.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        AppsFlyerConversionListener target = listener;
        Map<String, Object> attribution = testAttribution;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (attribution != null) {
                target.onConversionDataSuccess(attribution);
            } else {
                target.onConversionDataFail("attribution service unavailable");
            }
        });
    }

    /**
     * Only writes to the log, whereas the real SDK sends the event to AppsFlyer's servers.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        if (!preferences.contains("uid")) {
            preferences.edit().putString("uid", UUID.randomUUID().toString()).apply();
        }
        return preferences.getString("uid", null);
    }
}
