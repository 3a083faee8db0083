/*
 * Activity that shows one URL passed by intent in an embedded browser with a title bar, back
 * button, pull-to-refresh and a simulated progress bar. Its package-private fields are state
 * shared with ProgressRunnable, UrlWebViewClient and TitleChromeClient, which read and change
 * them. Every load, whether initial, from a clicked link or from a refresh, goes through
 * startProgress so the bar restarts from zero. Back steps through the page history before closing
 * the activity.
 */
package com.game.luckypatti.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.game.luckypatti.R;

public class WebView extends FragmentActivity {
    TextView titleView;
    android.webkit.WebView webView;
    String title;
    private String url;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Milliseconds between progress ticks; startProgress sets it to 10 before the first tick is
     * posted.
     */
    int progressDelay = 100;
    int tickCount = 0;
    float progressStep = 2.0f;
    float progress = 0.0f;
    boolean pageLoaded = false;
    private ProgressRunnable progressRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent; a null title leaves the header for TitleChromeClient to
            // fill from the page.
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
        }
        setContentView(R.layout.activity_web);
        initViews();
    }

    private void initViews() {
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressbar_web);
        TextView back = findViewById(R.id.tv_back);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        back.setOnClickListener(v -> finish());
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // Reloads the current page with a fresh progress run and clears the spinner after 2
        // seconds even if the page has not finished.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            startProgress();
            webView.loadUrl(webView.getUrl());
            swipeRefreshLayout.postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 2000);
        });
        // While the layout is disabled, a pull gesture does not reach the refresh listener above.
        swipeRefreshLayout.setEnabled(false);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new UrlWebViewClient(this));
        webView.setWebChromeClient(new TitleChromeClient(this));
        webView.loadUrl(url);
        startProgress();
    }

    final void startProgress() {
        pageLoaded = false;
        progressDelay = 10;
        tickCount = 0;
        progress = 0.0f;
        progressStep = 2.0f;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress((int) progress);
        // Cancels the pending tick of any earlier run so only one chain updates the bar; two
        // chains would share the same counters and advance the bar twice as fast.
        if (progressRunnable != null) {
            progressBar.removeCallbacks(progressRunnable);
        }
        progressRunnable = new ProgressRunnable(this);
        progressBar.postDelayed(progressRunnable, progressDelay);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns without doing anything for a null context or an empty URL; if starting the activity
     * throws, the exception is printed and the call returns normally.
     */
    public static void launch(Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebView.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding resume and pause lets the embedded WebView resume and pause its own work
        // together with the activity.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }
}
