// Stand-in for the IoT link SDK's ThreadTools: runs a task after a delay, on the main thread when
// asked, else on its own worker thread.
package com.aliyun.alink.linksdk.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadTools {
    private static final ScheduledExecutorService WORKER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "linksdk-tools");
        thread.setDaemon(true);
        return thread;
    });

    public static void submitTask(Runnable task, boolean onUiThread, int delayMs) {
        if (onUiThread) {
            new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
        } else {
            WORKER.schedule(task, delayMs, TimeUnit.MILLISECONDS);
        }
    }
}
