/*
 * Puts the page's own title in the header only when the activity was started without a title
 * extra, so a caller-supplied title is never replaced.
 */
package com.game.luckypatti.activity;

import android.text.TextUtils;
import android.webkit.WebChromeClient;

class TitleChromeClient extends WebChromeClient {
    final WebView activity;

    TitleChromeClient(WebView activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if (TextUtils.isEmpty(activity.title)) {
            activity.titleView.setText(title);
        }
    }
}
