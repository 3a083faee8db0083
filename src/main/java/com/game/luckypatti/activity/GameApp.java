/*
 * Application subclass that sets up app-wide services at process start and remembers the most
 * recently created activity. onCreate stores the singleton before any other setup, registers
 * itself for activity lifecycle callbacks, starts attribution, Facebook app events, promo and
 * advertising-id work, and finally loads a native library named in the manifest. currentActivity
 * is set only in onActivityCreated and the other callbacks do nothing, so it keeps pointing to the
 * last created activity even after that activity is destroyed.
 */
package com.game.luckypatti.activity;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

import support.app.AppSupport;
import support.app.BaseApplication;

import app.install.PromoHelper;
import app.analytics.AdvertisingIdFetcher;
import app.analytics.AttributionTracker;

public class GameApp extends BaseApplication implements Application.ActivityLifecycleCallbacks {
    private static GameApp instance;
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup calls below, so any code reached from them that calls
        // GameApp.getInstance() gets this object rather than null.
        instance = this;
        AppSupport.init(this);

        registerActivityLifecycleCallbacks(this);
        AttributionTracker.getInstance().init(this);
        AppEventsLogger.activateApp(this);
        PromoHelper.init(this);
        AdvertisingIdFetcher.getAdvertisingId();
        loadNativeLibrary();
    }

    private void loadNativeLibrary() {
        try {
            // Looks up the name stored under android.app.lib_name in the manifest meta-data; an
            // absent or empty name loads nothing, and any exception, such as one from a missing
            // meta-data bundle or a failed load, is only printed so startup still finishes.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                String libraryName = info.metaData.getString("android.app.lib_name");
                if (!TextUtils.isEmpty(libraryName)) {
                    System.loadLibrary(libraryName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the first activity has been created.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    public static GameApp getInstance() {
        return instance;
    }
}
