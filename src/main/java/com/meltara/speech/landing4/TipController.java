package com.meltara.speech.landing4;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.crash.MainThreadHandler;
import com.meltara.speech.download.AppDownloader;

/**
 * Shows a tip once a download's progress has stood still for some time, unless it pauses or completes first.
 */
public class TipController implements AppDownloader.DownloadListener {

    public Context context;
    // 提示
    public String tipText;
    // 提示 TextView
    public TextView tipView;

    public Handler handler = MainThreadHandler.mainHandler;
    public Runnable pendingTask;
    /**
     * A value of 0 or less disables the tip. The default gives 6 * 1000 = 6000 ms.
     */
    public int delaySeconds = 6;
    /**
     * Starts at -1 so that the first progress always schedules a tip.
     */
    public int lastProgress = -1;

    public TipController(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadPaused() {
        cancelPendingShow();
        // The download goes on from where it stopped: that progress schedules a tip again.
        this.lastProgress = -1;
    }

    @Override
    public void onDownloadComplete() {
        if (this.tipView != null) {
            this.tipView.setVisibility(View.GONE);
        }
        cancelPendingShow();
    }

    @Override
    public void onInstalled(String packageName) {

    }

    @Override
    public void onDownloadProgress(int progress) {
        // A repeated progress at the same value keeps the pending timer instead of restarting it.
        if (this.lastProgress != progress) {
            cancelPendingShow();
            if (delaySeconds > 0) {
                pendingTask = new TipShowTask(this);
                handler.postDelayed(pendingTask, delaySeconds * 1000L);
            }
        }
        this.lastProgress = progress;
    }

    /**
     * Keeps at most one pending tip task at a time.
     */
    public final void cancelPendingShow() {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }
}
