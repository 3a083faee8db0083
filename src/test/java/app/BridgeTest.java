/*
 * Drives the bridge's simple request types through handleCall and checks their answers or side
 * effects on Robolectric's device. It covers device type, model, channel and package facts,
 * vibration, the clipboard, share and view intents, escaping in callbacks to the game, and the
 * data-collection flag.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import com.google.firebase.F9EdzIR2VM3.Kbj8tSRWOAF_2;
import com.google.firebase.pjVQ9MypTQE.tcT66y1xKoN_2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.bridge.NativeBridge;

public class BridgeTest extends AppTestCase {
    @Test
    public void badJsonAndUnknownTypeAnswerEmpty() {
        // Unparsable JSON and an unknown type both answer "" rather than throwing.
        assertEquals("", call("{type:"));
        assertEquals("", call("{\"type\":99}"));
    }

    @Test
    public void answersDeviceAndAppFacts() {
        assertEquals("1", call("{\"type\":1}"));
        assertEquals(Build.MODEL, call("{\"type\":12}"));
        assertEquals("official", call("{\"type\":11}"));
        assertEquals("1", call("{\"type\":7}"));
        assertEquals("1.0", call("{\"type\":8}"));
        assertEquals("com.game.luckypatti", call("{\"type\":9}"));
        assertEquals("Card Game", call("{\"type\":36}"));
        // A 600dp smallest width makes type 1 answer the tablet value 2.
        RuntimeEnvironment.setQualifiers("sw600dp");
        assertEquals("2", call("{\"type\":1}"));
    }

    @Test
    public void vibrates() {
        call("{\"type\":2}");
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The expected pattern alternates off and on durations in milliseconds: wait 400, vibrate
        // 1000, wait 200, vibrate 1000.
        assertArrayEquals(new long[] {400, 1000, 200, 1000}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void copiesTextButNotEmptyText() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        call("{\"type\":3,\"d1\":\"invite code\"}");
        // The empty copy must leave the clipboard untouched, so the first text is still there.
        call("{\"type\":3,\"d1\":\"\"}");
        assertEquals("invite code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sharesTextThroughChooser() {
        call("{\"type\":4,\"d1\":\"Share with\",\"d2\":\"come play\"}");
        // Type 4 wraps the send intent in a chooser whose title is d1 and whose text is d2.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come play", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void opensUrlUnlessEmpty() {
        // An empty URL answers 0 and starts nothing; a real one answers 1 and opens a view intent.
        assertEquals("0", call("{\"type\":5,\"d1\":\"\"}"));
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        assertEquals("1", call("{\"type\":5,\"d1\":\"https://example.org/help\"}"));
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/help", view.getDataString());
    }

    @Test
    public void callbackReachesGameEscaped() {
        NativeBridge.getInstance().callGameNative("yx9", "it's\na \\ test");
        // The data is escaped for a single-quoted script literal: ' becomes \', a newline becomes
        // \n, and \ becomes \\.
        assertEquals("it\\'s\\na \\\\ test", awaitGame("v9"));
    }

    @Test
    public void dataCollectionFlagPrefersStoredValueOverManifest() {
        // The three assertions fix the precedence: true with no setting, false once the manifest
        // meta-data says false, and true again once the device-protected preferences store true,
        // which wins over the manifest.
        assertTrue(new Kbj8tSRWOAF_2(app, "flag", new tcT66y1xKoN_2()).r1RBNtmrF7x());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("firebase_data_collection_default_enabled", false);
        assertFalse(new Kbj8tSRWOAF_2(app, "flag", new tcT66y1xKoN_2()).r1RBNtmrF7x());
        app.createDeviceProtectedStorageContext().getSharedPreferences("com.google.firebase.common.prefs:flag", 0)
                .edit().putBoolean("firebase_data_collection_default_enabled", true).commit();
        assertTrue(new Kbj8tSRWOAF_2(app, "flag", new tcT66y1xKoN_2()).r1RBNtmrF7x());
    }
}
