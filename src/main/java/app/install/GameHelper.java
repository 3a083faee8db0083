/*
 * Static entry points for the bridge: sharing a link as plain text, logging a one-value Facebook
 * event, and reporting the install referrer.
 */
package app.install;

import app.analytics.AnalyticsHelper;
import app.bridge.NativeBridge;
import support.app.AppSupport;

public class GameHelper {
    /**
     * Shares the description and the link through the system share sheet.
     */
    public static void shareLink(String url, String desc) {
        NativeBridge.getInstance().shareText(null, desc + "\n" + url);
    }

    public static void logAnalyticsEvent(String name, String value) {
        // Every event uses the fixed parameter name "value", so ("tutorial", "done") logs Bundle
        // {value=done}.
        AnalyticsHelper.logFacebookEvent(name, "value", value);
    }

    /**
     * Sends the referrer to the game as "yx6" once it is known, "" when the fetch failed.
     */
    public static void checkReferrer() {
        InstallReferrer installReferrer = InstallReferrer.getInstance();
        // The result flag is ignored; getReferrer alone gives the text or "", so the game hears
        // once either way.
        installReferrer.fetch(AppSupport.getContext(),
                result -> NativeBridge.getInstance().callGameNative("yx6", installReferrer.getReferrer()));
    }
}
