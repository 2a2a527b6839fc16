package com.meltara.speech.landing4;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.crash.MainThreadHandler;
import com.meltara.speech.download.AppDownloader;

/**
 * Shows a tip some time after a download failure, unless the download restarts or completes first.
 */
public class TipController implements AppDownloader.DownloadListener2 {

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
     * Starts at -1 so that the first failure always schedules a tip.
     */
    public int lastStep = -1;

    public TipController(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart() {
        cancelPendingShow();
        // The download goes on from where it stopped: that step schedules a tip again.
        this.lastStep = -1;
    }

    @Override
    public void onDownloadComplete() {
        if (this.tipView != null) {
            this.tipView.setVisibility(View.GONE);
        }
        cancelPendingShow();
    }

    @Override
    public void onInstalled(String filePath) {

    }

    @Override
    public void onDownloadFailed(int step) {
        // A repeated failure at the same step keeps the pending timer instead of restarting it.
        if (this.lastStep != step) {
            cancelPendingShow();
            if (delaySeconds > 0) {
                pendingTask = new TipShowTask(this);
                handler.postDelayed(pendingTask, delaySeconds * 1000L);
            }
        }
        this.lastStep = step;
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
