/*
 * Links the game's script layer to Android through one lazily created singleton. handleCall parses
 * a JSON request, switches on its integer "type" and reads arguments named "d1", "d2" and so on,
 * always returning a string. Notifications go the other way through callGameNative, which
 * evaluates a script call on the Cocos GL thread. UI work such as sharing and clipboard writes is
 * moved to the main thread by runOnMainThread. Package details are read once into the cached
 * APPInfo.
 */
package app.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;

import com.game.luckypatti.activity.BaseActivity;
import com.game.luckypatti.activity.GameApp;
import com.game.luckypatti.activity.WebView;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import util.channel.ChannelReader;
import util.json.JsonArgs;
import util.json.JsonArgsParser;
import app.analytics.AdvertisingIdFetcher;
import app.analytics.AnalyticsHelper;
import app.analytics.DeviceUtil;
import app.analytics.AttributionTracker;
import app.install.AssetDownloader;
import app.install.GameHelper;
import app.install.InstallReferrer;
import app.install.PromoHelper;

/**
 * Native bridge public entry for JavaScript calls.
 */
public class NativeBridge {

    /**
     * Created on the first getInstance call, and the constructor keeps whatever
     * GameApp.getInstance returns at that moment.
     */
    private static NativeBridge instance = null;
    private GameApp gameApp;

    private NativeBridge() {
        gameApp = GameApp.getInstance();
    }
    /**
     * Returns the JSON that PromoHelper.buildParamsJson builds for the application. Any exception
     * is printed and turned into an empty string, so callers never see a throw.
     */
    public String getDeviceId() {
        try {
            return PromoHelper.buildParamsJson(gameApp );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the argument names handleCall reads: paramKey(1) is "d1" and paramKey(4) is "d4".
     */
    public static String paramKey(int i) {
        return "d" + i;
    }

    /**
     * The whole dispatch sits in one try, so a parse failure, an absent key or a failing helper
     * leaves result null and the caller gets "". Types with no case, such as 10 or 22, and
     * commands with no return value also end with null. Numeric results become strings by
     * appending "", so a version code of 42 is returned as "42".
     */
    public String handleCall(String input) {
        String result = null;
        try {
            JsonArgs args = JsonArgsParser.parse(input);

            switch (args.getInt("type")) {
                case 1:
                    result = DeviceUtil.getDeviceType() + "";
                    break;
                case 2:
                    vibrate();
                    break;
                case 3:
                    copyToClipboard(args.getString(paramKey(1)));
                    break;
                case 4:
                    shareText(args.getString(paramKey(1)), args.getString(paramKey(2)));
                    break;
                case 5:
                    // openUrl gives 1 when an activity was started and 0 otherwise, so the script
                    // receives "1" or "0".
                    result = openUrl(args.getString(paramKey(1))) + "";
                    break;
                case 6:
                    openWebView(args.getString(paramKey(1)), args.getString(paramKey(2)));
                    break;
                case 7:
                    result = getVersionCode() + "";
                    break;
                case 8:
                    result = getVersionName();
                    break;
                case 9:
                    result = getPackageName();
                    break;
                case 11:
                    result = getChannel();
                    break;
                case 12:
                    result = getDeviceModel();
                    break;
                case 13:
                    result = InstallReferrer.getInstance().getStoreFlag() + "";
                    break;
                case 14:
                    result = AdvertisingIdFetcher.getAdvertisingId();
                    break;
                case 15:
                    AnalyticsHelper.logFacebookEvent(
                            args.getString(paramKey(1)),
                            args.getString(paramKey(2)),
                            args.getString(paramKey(3))
                    );
                    break;
                case 16:
                    GameHelper.logAnalyticsEvent(
                            args.getString(paramKey(1)),
                            args.getString(paramKey(2))
                    );
                    break;
                case 17:
                    unzipFiles(args.getString(paramKey(1)), args.getString(paramKey(2)));
                    break;
                case 18:
                    AssetDownloader.getInstance().download(
                            args.getString(paramKey(1)),
                            args.getString(paramKey(2)),
                            args.getString(paramKey(3)),
                            args.getInt(paramKey(4))
                    );
                    break;
                case 19:
                    GameHelper.checkReferrer();
                    break;
                case 20:
                    FacebookShare.shareLinkBySystemFromJs(args.getString(paramKey(1)), args.getString(paramKey(2)));
                    break;
                case 21:
                    FacebookShare.shareLinkFromJs(args.getString(paramKey(1)), args.getString(paramKey(2)));
                    break;
                case 28:
                    result = InstallReferrer.getInstance().getReferrerOrFetch(gameApp);
                    break;

                case 31:
                    AnalyticsHelper.logRevenueEvent(
                            args.getFloat(paramKey(1)),
                            args.getString(paramKey(2))
                    );
                    break;
                case 32:
                    AnalyticsHelper.logMapEvent(
                            args.getString(paramKey(1)),
                            args.getString(paramKey(2))
                    );
                    break;
                case 33:
                    result = AttributionTracker.getInstance().getMediaSource();
                    break;
                case 34:
                    result = AttributionTracker.getInstance().getConversionData();
                    break;
                case 35:
                    result = getDeviceId();
                    break;
                case 36:
                    result = getAppName();
                    break;
                case 37:
                    result = AttributionTracker.getInstance().getAppsFlyerUid();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null and "" are both returned as "", so the script side never receives null.
        if (TextUtils.isEmpty(result)) {
            return "";
        }

        return result;
    }

    /**
     * Extract ZIP file to destination directory.
     */
    public void unzipFiles(String zipPath, String dstPath) {
        // A null path skips extraction with no callback to the game.
        if (zipPath == null || dstPath == null) {
            return;
        }

        // ZipProgressCallback is given this bridge and both paths as they were passed in.
        new ZipExtractor().unzip(
                new File(zipPath),
                new File(dstPath),
                new ZipProgressCallback(this, zipPath, dstPath)
        );
    }

    /**
     * Callback from native to JavaScript.
     * The first two characters of the key are replaced by "v" to form the event name.
     */
    public void callGameNative(String callKey, String data) {
        // With no running Cocos activity the notification is dropped.
        Cocos2dxActivity activity = BaseActivity.getCocosActivity();
        if (activity != null) {
            // Escape the data so it stays inside the single-quoted JS string literal.
            final String safeData = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\r", "\\r").replace("\n", "\\n");
            // Backslashes are escaped before quotes and line breaks so that the backslashes added
            // for those are not doubled; for example it's becomes it\'s. The script call is queued
            // onto the GL thread, not run on the calling thread. callKey loses its first two
            // characters, so "yx2" produces the event "v2", and callKey needs at least two
            // characters.
            activity.runOnGLThread(
                    () -> Cocos2dxJavascriptJavaBridge.evalString(
                            "cc.NativeCall.nativeToGame(\"v" + callKey.substring(2) + "\",'" + safeData + "')")
            );
        }
    }

    /**
     * A null channel is mapped to "" so callers always get a string.
     */
    public String getChannel() {
        String channel = ChannelReader.getChannel(gameApp);
        if (channel == null) {
            channel = "";
        }
        return channel;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * These getters read the cached APPInfo. If its package lookup failed, the string fields stay
     * null, which handleCall returns as "", and the version code stays 0.
     */
    public String getPackageName() {
        return APPInfo.getInstance().packageName;
    }

    public String getAppName() {
        return APPInfo.getInstance().appLabel;
    }

    public String getVersionName() {
        return APPInfo.getInstance().versionName;
    }

    public int getVersionCode() {
        return APPInfo.getInstance().versionCode;
    }

    public void openWebView(String url, String title) {
        WebView.launch(gameApp.getCurrentActivity(), url, title);
    }

    /**
     * Returns 1 only when a current activity exists and startActivity did not throw. An empty url,
     * no activity, or an exception such as no app being able to handle the URI all give 0.
     */
    public int openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Activity activity = gameApp.getCurrentActivity();
            if (activity != null) {
                activity.startActivity(intent);
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Wraps a plain-text ACTION_SEND in a system chooser titled chooserTitle. The intent is built
     * and launched on the main thread, and a missing activity or a failed launch is ignored.
     */
    public void shareText(String chooserTitle, String message) {
        runOnMainThread(() -> {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            shareIntent.setType("text/plain");
            Intent chooser = Intent.createChooser(shareIntent, chooserTitle);

            Activity activity = gameApp.getCurrentActivity();
            if (activity != null) {
                try {
                    activity.startActivity(chooser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Null or empty text is dropped before any thread switch. On the main thread the text becomes
     * the primary clip under the label "Label", and a null clipboard service ends the task
     * quietly.
     */
    public void copyToClipboard(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        runOnMainThread(() -> {
            try {
                ClipboardManager clipboard = (ClipboardManager)
                        gameApp.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard == null) {
                    return;
                }
                ClipData clip = ClipData.newPlainText("Label", message);
                clipboard.setPrimaryClip(clip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Compares the current thread with the main looper's thread. On the main thread the task runs
     * at once, before this method returns. Otherwise it is posted through the current activity's
     * runOnUiThread, and with no current activity the task is discarded without running.
     */
    public void runOnMainThread(Runnable task) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Activity activity = gameApp.getCurrentActivity();
            if (activity != null) {
                activity.runOnUiThread(task);
            }
        } else {
            task.run();
        }
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) gameApp.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Values are milliseconds that alternate off and on, starting with off: wait 400,
            // vibrate 1000, pause 200, vibrate 1000. Repeat index -1 plays the pattern once.
            long[] pattern = {400, 1000, 200, 1000};
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * Holds package details read from PackageManager for GameApp's own package. A failure is
     * printed and leaves the fields at their defaults, yet the instance is still cached, so the
     * lookup is never retried.
     */
    public static class APPInfo {
        private static APPInfo instance = null;
        public int versionCode;
        public String versionName;
        public String packageName;
        public String appLabel;

        public APPInfo() {
            try {
                Context context = GameApp.getInstance();
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                this.versionCode = info.versionCode;
                this.versionName = info.versionName;
                this.packageName = info.packageName;
                // A labelRes of 0 makes getString throw. The fields already assigned keep their
                // values and appLabel stays null.
                this.appLabel = context.getResources().getString(info.applicationInfo.labelRes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Creates the instance lazily. The second null test inside the class lock keeps two racing
         * threads from both building one.
         */
        public static APPInfo getInstance() {
            if (instance == null) {
                synchronized (APPInfo.class) {
                    if (instance == null) {
                        instance = new APPInfo();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Same lazy creation under the class lock as APPInfo, so the first caller from any thread
     * builds the bridge.
     */
    public static NativeBridge getInstance() {
        if (instance == null) {
            synchronized (NativeBridge.class) {
                if (instance == null) {
                    instance = new NativeBridge();
                }
            }
        }
        return instance;
    }

    public interface CallBack {
        void onResult(boolean result);
    }
}
