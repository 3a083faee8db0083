// Stand-in for the Cocos2d-x engine's activity: the engine itself (its GL view, native library and
// scripts) is not part of this project. It keeps one engine thread on which queued work runs.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs on a shared daemon executor here, whereas Cocos2d-x queues the work on its GL view.
     */
    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
