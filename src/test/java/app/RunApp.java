/*
 * Needs -Dcalls set, since Paths.get fails without it before any call is made. The launcher must
 * be set up first because BaseActivity is built only from the intent the launcher started. After
 * each call the main looper is drained, so callbacks posted there print under that call rather
 * than under a later one.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.luckypatti.activity.BaseActivity;
import com.game.luckypatti.view.EncodedDataActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.bridge.NativeBridge;

/**
 * The start (README): runs the app in Robolectric from its launcher to the game screen, then hands
 * each line of the file that -Dcalls names to the bridge as the game's scripts would, printing each
 * call, its answer and the log, where every callback that reaches the game shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to the console, including each script the bridge logs.
        ShadowLog.stream = System.out;
        EncodedDataActivity launcher = Robolectric.buildActivity(EncodedDataActivity.class).setup().get();
        // Robolectric records started activities without running them, so the intent the launcher
        // started is turned into a BaseActivity by hand.
        Robolectric.buildActivity(BaseActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (!line.isBlank()) {
                System.out.println("call   " + line);
                System.out.println("answer " + NativeBridge.getInstance().handleCall(line));
                // Runs whatever handleCall posted to the main thread before the next line is read.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Callbacks that come from other threads (unzip, downloads, profiles) have 2 s to arrive.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
