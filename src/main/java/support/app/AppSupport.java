/*
 * getContext answers null until init runs; init stores the application context, so an activity
 * passed in is not kept.
 */
package support.app;

import android.content.Context;

/**
 * Keeps the application context for helpers that are not handed one.
 */
public class AppSupport {
    private static Context context;

    public static void init(Context context) {
        AppSupport.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
