/*
 * Base for the app tests. Each test gets the real GameApp and a started game activity, talks to
 * the app through NativeBridge.handleCall, and reads the effects back from Robolectric's logs and
 * shadows. Work from background threads and the looper is joined by polling with await. After each
 * test, the static singletons and test hooks are reset by reflection so no state carries into the
 * next test.
 */
package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.appsflyer.AppsFlyerLib;
import com.game.luckypatti.activity.BaseActivity;
import com.game.luckypatti.activity.GameApp;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.analytics.AdvertisingIdFetcher;
import app.analytics.AttributionTracker;
import app.bridge.FacebookShare;
import app.bridge.NativeBridge;
import app.install.InstallReferrer;

/**
 * Runs each test in the app as it starts: GameApp created from the manifest, then the game screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected GameApp app;
    protected BaseActivity game;

    @Before
    public void startGameScreen() {
        app = (GameApp) RuntimeEnvironment.getApplication();
        // setup drives the activity through create, start and resume, so BaseActivity.onCreate has
        // made it current and initialised FacebookShare before the test body runs.
        game = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** The app's singletons outlive a test in Robolectric: the next test starts without them. */
    @After
    public void clearSingletons() throws Exception {
        for (Class<?> type : new Class<?>[] {NativeBridge.class, NativeBridge.APPInfo.class, FacebookShare.class,
                InstallReferrer.class, AttributionTracker.class}) {
            // Each listed class keeps its singleton in a static field named instance; nulling it
            // makes the next getInstance build a fresh one.
            setStatic(type, "instance", null);
        }
        setStatic(BaseActivity.class, "currentActivity", null);
        setStatic(AdvertisingIdFetcher.class, "advertisingId", "");
        // The flag is final, so it is reset in place rather than replaced; otherwise the next
        // test's first id request would never start a fetch.
        Field started = AdvertisingIdFetcher.class.getDeclaredField("fetchStarted");
        started.setAccessible(true);
        ((AtomicBoolean) started.get(null)).set(false);
        // Clears the fake attribution and referrer, so a test that sets none sees the failure
        // paths.
        AppsFlyerLib.setTestAttribution(null);
        InstallReferrerClient.setTestReferrer(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static String call(String json) {
        return NativeBridge.getInstance().handleCall(json);
    }

    /** Runs the main looper until the condition holds, for 5 s at most. */
    public static void await(BooleanSupplier condition) {
        // 500 rounds with a 10 ms sleep give the 5 s limit; the condition is tested after each
        // idle, so callbacks posted to the main looper run first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The scripts that the engine evaluated for callback vN, in order. */
    protected static List<String> gameCalls(String event) {
        // The tests pair callGameNative("yx9", ...) with event v9, whose script is logged under
        // the engine's tag.
        String start = "cc.NativeCall.nativeToGame(\"" + event + "\",";
        return logs(Cocos2dxJavascriptJavaBridge.TAG).stream()
                .filter(msg -> msg.startsWith(start)).collect(Collectors.toList());
    }

    /** Waits for the first callback vN and answers its data, as the script quotes it. */
    protected static String awaitGame(String event) {
        await(() -> !gameCalls(event).isEmpty());
        String script = gameCalls(event).get(0);
        // Cuts between the opening ,' and the closing ') of e.g.
        // cc.NativeCall.nativeToGame("v6",'utm'), leaving utm with its escapes intact.
        return script.substring(script.indexOf(",'") + 2, script.length() - 2);
    }

    /** The messages logged under a tag. */
    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
