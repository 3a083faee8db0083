/*
 * Self-reposting tick that animates the WebView activity's progress bar by reading and writing
 * that activity's shared fields. While the page loads, each tick adds progressStep and halves it
 * every 180 ticks: 2 per tick reaches 360, then 1 per tick reaches 540, then 630, approaching 720.
 * Once loaded it adds 18 per tick.
 */
package com.game.luckypatti.activity;

import android.view.View;

class ProgressRunnable implements Runnable {
    final WebView activity;

    ProgressRunnable(WebView activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.pageLoaded) {
            activity.progress += 18.0f;
            activity.progressBar.setProgress((int) activity.progress);
        } else {
            activity.tickCount++;
            activity.progress += activity.progressStep;
            activity.progressBar.setProgress((int) activity.progress);
            // Slow the simulated progress down every 180 ticks while the page is still loading
            if (activity.tickCount % 180 == 0) {
                activity.tickCount = 0;
                activity.progressStep /= 2.0f;
            }
        }
        // Reaching 1000 ends the chain by hiding the bar instead of reposting.
        if (activity.progressBar.getProgress() >= 1000) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.postDelayed(this, activity.progressDelay);
        }
    }
}
