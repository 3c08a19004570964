package com.obrovik.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker threads: parallel tasks run on a cached pool, serial tasks one after another. After
 * stopThreadPool the next task starts new pools.
 */
public class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();
    private ExecutorService parallel;
    private ExecutorService serial;

    public static ThreadPool getInstantiation() {
        return instance;
    }

    public synchronized void addParallelTask(Runnable runnable) {
        if (parallel == null || parallel.isShutdown()) {
            parallel = Executors.newCachedThreadPool();
        }
        parallel.execute(runnable);
    }

    public synchronized void addSerialTask(Runnable runnable) {
        if (serial == null || serial.isShutdown()) {
            serial = Executors.newSingleThreadExecutor();
        }
        serial.execute(runnable);
    }

    public void addTask(Runnable runnable) {
        addParallelTask(runnable);
    }

    public synchronized void stopThreadPool() {
        if (parallel != null) parallel.shutdownNow();
        if (serial != null) serial.shutdownNow();
        parallel = null;
        serial = null;
    }
}
