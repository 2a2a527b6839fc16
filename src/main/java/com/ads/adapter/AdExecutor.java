/*
 * Gives the adapters one shared daemon worker thread that takes tasks first in, first out, plus a
 * way to reach the main thread. submit returns a Future, and blocking on it waits for everything
 * queued before it.
 */
package com.ads.adapter;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the adapters' work on one background thread, so loads, ready checks and destroys run in
 * the order they were handed in; posts UI work to the main thread.
 */
public class AdExecutor {

    /**
     * The thread is a daemon, so a pending task never keeps the JVM from exiting.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ad-adapter");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static <T> Future<T> submit(Callable<T> callable) {
        return executor.submit(callable);
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; running inline there
        // keeps the call synchronous.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
