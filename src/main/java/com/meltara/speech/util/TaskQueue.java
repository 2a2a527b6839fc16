/*
 * Runs a set of Runnables on the main thread, one full pass every TICK_MS, until the list is
 * emptied or clear is called. The ticker runs a snapshot of the tasks and posts itself again only
 * while tasks remain.
 */
package com.meltara.speech.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 主线程循环任务：每个 tick 依次执行所有已加入的任务，直到 clear
 */
public class TaskQueue {

    /**
     * Delay in milliseconds between passes and before the first pass after an enqueue.
     */
    public static final long TICK_MS = 100L;

    public final List<Runnable> tasks = new ArrayList<>();

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A copy, so a task may clear the queue while it runs.
            for (Runnable task : new ArrayList<>(tasks)) {
                task.run();
            }
            // Stops rescheduling once a task or clear has emptied the list.
            if (!tasks.isEmpty()) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public void enqueue(Runnable task) {
        tasks.add(task);
        // Removing first keeps at most one pending tick, so each enqueue pushes the next pass back
        // to a full TICK_MS.
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, TICK_MS);
    }

    public void clear() {
        tasks.clear();
        handler.removeCallbacks(ticker);
    }
}
