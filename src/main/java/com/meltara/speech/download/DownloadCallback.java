/*
 * Forwards the store's download events to the downloader: pause and progress go straight to its
 * listeners, while completion queues a package check on the shared executor, sends the completion
 * reports and then hands the file to onDownloadComplete for install.
 */
package com.meltara.speech.download;

import com.meltara.speech.monitor.MonitorReporter;
import com.meltara.speech.api.EventTracker;
import com.meltara.speech.util.DownloadHelper;

import java.util.Collections;

public class DownloadCallback implements DownloadHelper.Callback {
    public final AppDownloader downloader;

    public DownloadCallback(AppDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onPaused() {
        for (AppDownloader.DownloadListener listener : downloader.listeners) {
            listener.onDownloadPaused();
        }
    }

    @Override
    public void onProgress(int progress) {
        for (AppDownloader.DownloadListener listener : downloader.listeners) {
            listener.onDownloadProgress(progress);
        }
    }

    @Override
    public void onComplete(String appName, String path) {
        // Queued rather than run here, so parsing the package does not hold up the install; a
        // failure is only reported.
        AppDownloader.executor.execute(new ResolveTask(downloader, path, appName));
        String token = downloader.getToken();
        MonitorReporter.reportDownloadComplete(token, downloader.logId, downloader.tagId, downloader.packageName);
        // 下载完成上报
        EventTracker.report(downloader.getReportData(), "download_complete_monitor", Collections.singletonMap("pkage", downloader.packageName));
        downloader.onDownloadComplete(path);
    }
}
