// Stand-in (replacement) for the IM SDK, which no registry serves: runs work on a background thread or on the
// main thread.
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.Looper;

public class ECHandlerHelper {

    private static final Handler UI = new Handler(Looper.getMainLooper());

    public void postRunnOnThead(Runnable runnable) {
        new Thread(runnable, "ECHandlerHelper").start();
    }

    public static void postRunnOnUI(Runnable runnable) {
        UI.post(runnable);
    }

    public static void postDelayedRunnOnUI(Runnable runnable, long delayMillis) {
        UI.postDelayed(runnable, delayMillis);
    }
}
