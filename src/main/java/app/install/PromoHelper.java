/*
 * Glue for startup and launch. It starts the referrer fetch early and builds the device parameters
 * the game asks for as one JSON object. It also starts attribution tracking and then hands the
 * launcher over to the game screen.
 */
package app.install;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.game.luckypatti.activity.BaseActivity;
import com.game.luckypatti.activity.GameApp;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AdvertisingIdFetcher;
import app.analytics.AttributionTracker;
import app.bridge.NativeBridge;

public class PromoHelper {
    public static void init(GameApp app) {
        InstallReferrer.getInstance().fetch(app, null);
    }

    public static String buildParamsJson(GameApp app) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("androidId", Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("gaid", AdvertisingIdFetcher.getAdvertisingId());
        params.put("channel", NativeBridge.getInstance().getChannel());
        // Starts a fetch and answers "" when the referrer is not known yet, so the JSON may carry
        // an empty referrer; gaid can likewise be "" before its fetch ends.
        params.put("referrer", InstallReferrer.getInstance().getReferrerOrFetch(app));
        return params.toString();
    }

    /**
     * Starts attribution, opens the game screen and closes the launcher.
     */
    public static void startInstallTracking(Activity launcher) {
        AttributionTracker.getInstance().start(launcher);
        launcher.startActivity(new Intent(launcher, BaseActivity.class));
        launcher.finish();
    }
}
