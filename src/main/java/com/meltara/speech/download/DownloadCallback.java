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
    public void onStart() {
        for (AppDownloader.DownloadListener2 listener : downloader.listeners) {
            listener.onDownloadStart();
        }
    }

    @Override
    public void onError(int errorCode) {
        for (AppDownloader.DownloadListener2 listener : downloader.listeners) {
            listener.onDownloadFailed(errorCode);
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
