package support.content.compat;

import android.content.Context;

public class ContextHelper {
    /**
     * The device-protected storage context, whose files can be read before the user unlocks.
     */
    public static Context getStorageContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }
}
