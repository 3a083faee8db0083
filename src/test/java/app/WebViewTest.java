/*
 * Tests the in-app web screen that a type 6 call opens, where d1 is the URL and d2 an optional
 * header title. Each test builds the screen from the intent the call started on game. It then
 * drives the WebView's clients by hand through ShadowWebView, because no page really loads:
 * titles, finished loads and link clicks are all invoked directly.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.luckypatti.R;
import com.game.luckypatti.activity.WebView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebViewTest extends AppTestCase {
    /**
     * Works only right after a call that starts WebView, because getNextStartedActivity takes that
     * intent off the queue and a second look finds nothing.
     */
    private WebView open(String json) {
        call(json);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(WebView.class, intent).setup().get();
    }

    private static ShadowWebView web(WebView screen) {
        return shadowOf((android.webkit.WebView) screen.findViewById(R.id.webView));
    }

    @Test
    public void showsPageWithTitleAndProgressUntilLoaded() {
        WebView screen = open("{\"type\":6,\"d1\":\"https://example.org/news\",\"d2\":\"News\"}");
        TextView title = screen.findViewById(R.id.tv_title);
        ProgressBar progress = screen.findViewById(R.id.progressbar_web);
        assertEquals("https://example.org/news", web(screen).getLastLoadedUrl());
        assertEquals("News", title.getText().toString());
        // A d2 title wins: a page title received later leaves the header as given.
        web(screen).getWebChromeClient().onReceivedTitle(null, "Page title");
        assertEquals("News", title.getText().toString());

        // Ten seconds of looper time without onPageFinished must not fill the bar; it stays below
        // 1000 and visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(progress.getProgress() < 1000);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // onPageFinished is called by hand, and one more second lets the bar reach 1000 and hide.
        web(screen).getWebViewClient().onPageFinished(null, "https://example.org/news");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1000, progress.getProgress());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void pageTitleFillsHeaderWhenNoneGiven() {
        WebView screen = open("{\"type\":6,\"d1\":\"https://example.org/\"}");
        // With no d2, the received page title becomes the header.
        web(screen).getWebChromeClient().onReceivedTitle(null, "Page title");
        assertEquals("Page title", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void linksOtherThanHttpGoToOpenUrl() {
        WebView screen = open("{\"type\":6,\"d1\":\"https://example.org/\"}");
        // True means the WebView does not load the link itself; the non-http URL leaves the screen
        // as a started intent whose data is that URL.
        assertTrue(web(screen).getWebViewClient().shouldOverrideUrlLoading(null, "market://details?id=x"));
        assertEquals("market://details?id=x", shadowOf(screen).getNextStartedActivity().getDataString());
        // An https link is loaded in the same WebView instead.
        web(screen).getWebViewClient().shouldOverrideUrlLoading(null, "https://example.org/next");
        assertEquals("https://example.org/next", web(screen).getLastLoadedUrl());
    }

    @Test
    public void backGoesThroughHistoryThenBackLabelCloses() {
        WebView screen = open("{\"type\":6,\"d1\":\"https://example.org/a\"}");
        // Two history entries let the WebView go back, so the back key steps back once rather than
        // finishing the screen.
        web(screen).pushEntryToHistory("https://example.org/a");
        web(screen).pushEntryToHistory("https://example.org/b");
        screen.onBackPressed();
        assertEquals(1, web(screen).getGoBackInvocations());
        assertTrue(!screen.isFinishing());
        // The back label closes the screen even though history remains.
        screen.findViewById(R.id.tv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
