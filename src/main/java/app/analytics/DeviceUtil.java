/*
 * Classes the device by screen size, using the current configuration of the stored application
 * context.
 */
package app.analytics;

import support.app.AppSupport;

public class DeviceUtil {
    /**
     * 2 on a tablet (smallest width of 600dp or more), else 1.
     */
    public static int getDeviceType() {
        return AppSupport.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 2 : 1;
    }
}
