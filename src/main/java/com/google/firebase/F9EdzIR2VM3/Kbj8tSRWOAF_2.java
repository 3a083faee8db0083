/*
 * Holds a data-collection-enabled flag for one persistence key, worked out once in the constructor
 * and afterwards only read. The value comes from a per-key SharedPreferences file if it contains
 * firebase_data_collection_default_enabled, otherwise from the manifest meta-data entry of the
 * same name, otherwise true. r1RBNtmrF7x returns the cached value, so an existing instance does
 * not see preference changes made after it was built.
 */
package com.google.firebase.F9EdzIR2VM3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.firebase.pjVQ9MypTQE.tcT66y1xKoN_2;

public class Kbj8tSRWOAF_2 {
    private final Context WcQWJwIaIly;
    private final SharedPreferences zgm4T57LSgU;

    private final tcT66y1xKoN_2 g4M7a4QAiTs;
    private boolean MqGoSbXOxuf;

    public Kbj8tSRWOAF_2(
            Context context, String persistenceKey, tcT66y1xKoN_2 controller) {
        // Below API 24 the given context is used directly. Otherwise the context comes from
        // ContextCompat's device-protected storage context.
        this.WcQWJwIaIly = EBEK7sBfn80(context);
        // Each persistence key gets its own private preferences file, so instances with different
        // keys keep separate values.
        this.zgm4T57LSgU =
                this.WcQWJwIaIly.getSharedPreferences(
                        "com.google.firebase.common.prefs:" + persistenceKey, Context.MODE_PRIVATE);
        this.g4M7a4QAiTs = controller;
        this.MqGoSbXOxuf = WDArMDPoulN();
    }

    private static Context EBEK7sBfn80(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return context;
        } else {
            return ContextCompat.createDeviceProtectedStorageContext(context);
        }
    }

    public synchronized boolean r1RBNtmrF7x() {
        return MqGoSbXOxuf;
    }

    /**
     * Returns true when the package manager is null, the package is not found, or the meta-data
     * lacks the key; otherwise it returns the manifest's boolean.
     */
    private boolean u1x6n5xgP7X() {
        try {
            PackageManager pm = WcQWJwIaIly.getPackageManager();
            if (pm != null) {
                ApplicationInfo applicationInfo =
                        pm.getApplicationInfo(WcQWJwIaIly.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null
                        && applicationInfo.metaData != null
                        && applicationInfo.metaData.containsKey(
                        "firebase_data_collection_default_enabled")) {
                    return applicationInfo.metaData.getBoolean(
                            "firebase_data_collection_default_enabled");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return true;
    }

    private boolean WDArMDPoulN() {
        boolean isDefaultSet =
                zgm4T57LSgU.contains("firebase_data_collection_default_enabled");
        // A value stored in preferences takes precedence over the manifest entry.
        return isDefaultSet
                ? zgm4T57LSgU.getBoolean("firebase_data_collection_default_enabled", true)
                : u1x6n5xgP7X();
    }
}
