/*
 * Caches the advertising id in a static field that one background thread fills. Callers get ""
 * until that thread stores the id, and a failed fetch leaves it "" for good, because nothing in
 * this class resets the started flag.
 */
package app.analytics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.atomic.AtomicBoolean;

import support.app.AppSupport;

public class AdvertisingIdFetcher {
    private static final AtomicBoolean fetchStarted = new AtomicBoolean();
    /**
     * Volatile, so the id written on the fetch thread becomes visible to callers on other threads.
     */
    private static volatile String advertisingId = "";

    /**
     * The id fetched so far, "" before. The first call starts the one fetch, off the main thread,
     * because Play services may not be asked on it.
     */
    public static String getAdvertisingId() {
        if (fetchStarted.compareAndSet(false, true)) {
            new Thread(() -> {
                try {
                    advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(AppSupport.getContext()).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
        return advertisingId;
    }
}
