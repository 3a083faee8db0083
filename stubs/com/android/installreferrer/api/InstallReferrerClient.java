// Stand-in for the Play Store's install referrer library (not rebuilt here). A connection answers on
// the main thread with the referrer that only a test's own call gave it, else SERVICE_UNAVAILABLE.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {
    private static String testReferrer;
    private ReferrerDetails details;

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
    }

    /** Called by tests alone: the referrer that the store answers with. */
    public static void setTestReferrer(String referrer) {
        testReferrer = referrer;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        String referrer = testReferrer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (referrer == null) {
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.SERVICE_UNAVAILABLE);
            } else {
                details = new ReferrerDetails(referrer);
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
            }
        });
    }

    public ReferrerDetails getInstallReferrer() {
        return details;
    }

    /**
     * Empty here, whereas the real client unbinds from the Play Store service.
     */
    public void endConnection() {
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
