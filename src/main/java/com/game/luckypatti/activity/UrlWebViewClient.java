/*
 * Handles link loading for the WebView activity: non-http schemes go to NativeBridge first, and
 * everything else loads in place with the progress animation restarted.
 */
package com.game.luckypatti.activity;

import android.webkit.WebViewClient;

import app.bridge.NativeBridge;

class UrlWebViewClient extends WebViewClient {
    final WebView activity;

    UrlWebViewClient(WebView activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        // The prefix test also admits https; a bridge result of 1 means the URL was handled there,
        // and any other result falls through to loading it here.
        if (!url.startsWith("http")) {
            int result = NativeBridge.getInstance().openUrl(url);
            if (result == 1) {
                return true;
            }
        }
        activity.startProgress();
        activity.webView.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        super.onPageFinished(view, url);
        // Switches the progress tick to its fast 18-per-tick phase and stops the refresh spinner.
        activity.pageLoaded = true;
        activity.swipeRefreshLayout.setRefreshing(false);
    }
}
