/*
 * Holds the install attribution that AppsFlyer reports through its conversion listener. init
 * registers this object with the SDK and start begins tracking. The success callback then fills
 * the media source and the whole conversion map as JSON. Both values are volatile because the
 * callback and the game's reads need not share a thread. A failed conversion only logs a warning
 * and leaves both values "".
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

import org.json.JSONObject;

import support.app.AppSupport;

/**
 * Install attribution through AppsFlyer. The media source and conversion data stay "" until the
 * attribution is known.
 */
public class AttributionTracker implements AppsFlyerConversionListener {
    /** The key comes with the AppsFlyer account; none ships with the source. */
    private static final String DEV_KEY = "";
    private static AttributionTracker instance;
    private volatile String mediaSource = "";
    private volatile String conversionData = "";

    public static synchronized AttributionTracker getInstance() {
        if (instance == null) {
            instance = new AttributionTracker();
        }
        return instance;
    }

    public void init(Application application) {
        AppsFlyerLib.getInstance().init(DEV_KEY, this, application);
    }

    public void start(Context context) {
        AppsFlyerLib.getInstance().start(context);
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> data) {
        Object source = data.get("media_source");
        // A missing media_source key gives "", not "null", so callers can test for emptiness.
        mediaSource = source == null ? "" : source.toString();
        // Serialises the whole map, e.g. {"media_source":"ads_network","campaign":"winter"}, so
        // any key can be read back later.
        conversionData = new JSONObject(data).toString();
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        Log.w("AttributionTracker", "conversion data failed: " + errorMessage);
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public String getConversionData() {
        return conversionData;
    }

    public String getAppsFlyerUid() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(AppSupport.getContext());
    }
}
