package com.game.luckypatti.activity;

import android.text.TextUtils;
import android.webkit.WebChromeClient;

class TitleChromeClient extends WebChromeClient {
    final WebView webView;

    TitleChromeClient(WebView webView) {
        this.webView = webView;
    }

    /**
     * The page title fills the header only when the launching intent gave no title.
     */
    @Override
    public void onReceivedTitle(android.webkit.WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if (TextUtils.isEmpty(this.webView.title)) {
            this.webView.titleView.setText(title);
        }
    }
}
