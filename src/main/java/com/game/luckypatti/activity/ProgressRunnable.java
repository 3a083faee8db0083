package com.game.luckypatti.activity;

import android.view.View;

class ProgressRunnable implements Runnable {
    final WebView webView;

    ProgressRunnable(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        // Once the page has finished, progress rises by 18 per tick, reaching 1000 in at most 56
        // ticks.
        if (webView.pageLoaded) {
            webView.progress += 18.0f;
            webView.progressBar.setProgress((int) webView.progress);
        } else {
            webView.tickCount++;
            // While loading, each 180-tick round adds 360, 180, 90 and so on, approaching 720 but
            // never reaching 1000.
            webView.progress += webView.progressStep;
            webView.progressBar.setProgress((int) webView.progress);
            // Slow the simulated progress down every 180 ticks while the page is still loading
            if (webView.tickCount % 180 == 0) {
                webView.tickCount = 0;
                webView.progressStep /= 2.0f;
            }
        }
        if (webView.progressBar.getProgress() >= 1000) {
            webView.progressBar.setVisibility(View.GONE);
        } else {
            webView.progressBar.postDelayed(this, webView.progressDelay);
        }
    }
}
