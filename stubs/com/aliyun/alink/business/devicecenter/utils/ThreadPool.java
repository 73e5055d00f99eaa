// Stand-in for the device-center SDK's shared scheduler (daemon threads).
package com.aliyun.alink.business.devicecenter.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(2, r -> {
        Thread thread = new Thread(r, "dc-pool");
        thread.setDaemon(true);
        return thread;
    });

    public static ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long delay, long period, TimeUnit unit) {
        return POOL.scheduleAtFixedRate(task, delay, period, unit);
    }

    public static <V> ScheduledFuture<V> schedule(Callable<V> task, long delay, TimeUnit unit) {
        return POOL.schedule(task, delay, unit);
    }
}
