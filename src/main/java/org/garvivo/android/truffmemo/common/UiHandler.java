/*
 * Runs a UiTask on the main thread after a delay, through one handler bound to the main looper, so
 * any thread may post work that touches views.
 */
package org.garvivo.android.truffmemo.common;

import android.os.Handler;
import android.os.Looper;

/**
 * メインスレッドで遅延実行する
 */
public class UiHandler {
    public interface UiTask {
        void run();
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(final UiTask task, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        }, delayMillis);
    }
}
