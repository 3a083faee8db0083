/*
 * Fetches the install referrer from the store service and caches it, with null meaning "not known
 * yet". While a connection is open, callers' callbacks queue in waiting, and finish answers them
 * all when it ends, so many requests share one fetch. A failed fetch leaves referrer null, so a
 * later fetch call opens a new connection. The class also tells whether Google Play was the
 * installer.
 */
package app.install;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import java.util.ArrayList;
import java.util.List;

import app.bridge.NativeBridge;
import support.app.AppSupport;

/**
 * The store's install referrer, fetched once at a time through InstallReferrerClient. Callbacks
 * run on the main thread.
 */
public class InstallReferrer {
    private static InstallReferrer instance;
    private String referrer;
    /**
     * True from the start of a connection until finish, so overlapping fetch calls only queue
     * their callbacks.
     */
    private boolean fetching;
    private final List<NativeBridge.CallBack> waiting = new ArrayList<>();

    public static synchronized InstallReferrer getInstance() {
        if (instance == null) {
            instance = new InstallReferrer();
        }
        return instance;
    }

    /**
     * 1 when Google Play installed the app, else 0.
     */
    public int getStoreFlag() {
        Context context = AppSupport.getContext();
        // A sideloaded app may have no installer, so installer can be null; the literal-first
        // equals then gives 0.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return "com.android.vending".equals(installer) ? 1 : 0;
    }

    /**
     * The referrer, or "" while it is fetched.
     */
    public String getReferrerOrFetch(Context context) {
        if (referrer == null) {
            // Passing no callback just starts or joins a fetch; the caller has to ask again later
            // for the value.
            fetch(context, null);
            return "";
        }
        return referrer;
    }

    /** The referrer, or "" when it is not known. */
    public String getReferrer() {
        return referrer == null ? "" : referrer;
    }

    /**
     * Tells callBack (when not null) whether the referrer is known, at once when it already is,
     * else when the running or a new fetch ends.
     */
    public synchronized void fetch(Context context, NativeBridge.CallBack callBack) {
        if (referrer != null) {
            if (callBack != null) {
                callBack.onResult(true);
            }
            return;
        }
        if (callBack != null) {
            waiting.add(callBack);
        }
        if (fetching) {
            return;
        }
        fetching = true;
        InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        // Left null when the service answers anything but OK or when the read
                        // throws, so the waiting callbacks get false.
                        referrer = client.getInstallReferrer().getInstallReferrer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                client.endConnection();
                finish();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                finish();
            }
        });
    }

    private synchronized void finish() {
        fetching = false;
        for (NativeBridge.CallBack callBack : waiting) {
            callBack.onResult(referrer != null);
        }
        waiting.clear();
    }
}
