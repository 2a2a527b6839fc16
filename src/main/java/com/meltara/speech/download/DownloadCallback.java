package com.meltara.speech.download;

import com.meltara.speech.monitor.MonitorReporter;
import com.meltara.speech.api.EventTracker;
import com.meltara.speech.util.DownloadHelper;

import java.util.Collections;

public class DownloadCallback implements DownloadHelper.Callback {
    public final AppDownloader downloader;

    public DownloadCallback(AppDownloader ref) {
        this.downloader = ref;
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
        AppDownloader reference = downloader;
        AppDownloader.executor.execute(new ResolveTask(reference, path, appName));
        String token = reference.getToken();
        MonitorReporter.reportDownloadComplete(token, reference.logId, reference.tagId, reference.packageName);
        // 下载完成上报
        EventTracker.report(reference.getReportData(), "download_complete_monitor", Collections.singletonMap("pkage", reference.packageName));
        reference.onDownloadComplete(path);
    }
}
