/*
 * Handles WebView download requests on an ad landing page. Before the autoDownloadTime deadline,
 * the URL goes straight to AppDownloader and the activity closes. After it, the URL is mapped to a
 * save path and one of three cases runs: a completed file is installed, or opened with a viewer if
 * it has no package; a running task only shows a toast; anything else starts a DownloadHelper
 * task. When that task completes, the callback reports the archive's package. If the package
 * matches the ad's package, the callback passes the file to AppDownloader and closes the activity.
 */
package com.meltara.speech.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.meltara.speech.download.AppDownloader;
import com.meltara.speech.api.EventTracker;
import com.meltara.speech.monitor.MonitorReporter;
import com.meltara.speech.util.ApkInstaller;
import com.meltara.speech.util.DownloadHelper;
import com.meltara.speech.util.FileNameUtil;
import com.meltara.speech.util.LogUtil;
import com.meltara.speech.util.PackageUtil;
import com.meltara.speech.util.SpHelper;
import com.meltara.speech.util.ToastUtil;
import com.meltara.speech.voicereadsdk.bean.DownloadInfo;
import com.meltara.speech.voicereadsdk.bean.ReportDependData;

import java.io.File;
import java.util.Collections;

/**
 * 广告下载
 */
@SuppressWarnings("all")
public class AdDownloadListener implements DownloadListener {

    public final Activity activity;

    /**
     * This is a deadline in SystemClock.elapsedRealtime milliseconds, and downloads that start
     * before it take the AppDownloader path. The initial Integer.MIN_VALUE is below any elapsed
     * time, so that path stays off until the field is set.
     */
    public long autoDownloadTime = Integer.MIN_VALUE;

    public final DownloadInfo downloadInfo;

    public final String logId;

    public final String tagId;

    public final String adId;

    public final String packageName;

    public final ReportDependData reportDependData;

    public final DownloadHelper downloadHelper;

    public AdDownloadListener(Activity activity, DownloadInfo downloadInfo) {
        this.activity = activity;
        this.downloadInfo = downloadInfo;
        this.logId = downloadInfo.getLogId();
        this.tagId = downloadInfo.getTagId();
        this.adId = downloadInfo.getAdId();
        this.packageName = downloadInfo.getPackageName();
        // The token is read once here. The completion callback reports with this stored value.
        this.token = SpHelper.getToken();
        this.reportDependData = EventTracker.SingletonHolder.instance.reportDependData;
        downloadHelper = new DownloadHelper(activity);
        // Pause and progress events are ignored; only completion triggers any action.
        downloadHelper.callback = new DownloadHelper.Callback() {
            @Override
            public void onPaused() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete(String url, String path) {
                // The package name is read from the downloaded archive itself. If no package can
                // be read, for example from a non-APK file, the callback stops without reporting
                // anything.
                String packageName = PackageUtil.getArchivePackageName(activity, path);
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                MonitorReporter.reportDownloadComplete(token, logId, tagId, packageName);
                EventTracker.report(reportDependData, "download_complete_monitor", Collections
                        .singletonMap("pkage", packageName));
                // Only an archive whose package equals the ad's package is handed to
                // AppDownloader. Because of the finally block, the activity finishes even when
                // handleDownload throws.
                if (TextUtils.equals(AdDownloadListener.this.packageName, packageName)){
                    try {
                        AppDownloader.obtain(activity, adId, logId, packageName).handleDownload(path);
                    }catch (Exception ignore){
                    } finally {
                        activity.finish();
                    }
                }
            }
        };
    }

    public String token;

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        LogUtil.log("onDownloadStart() called with: url = [" + url + "], userAgent = [" + userAgent + "], contentDisposition = [" + contentDisposition + "], mimetype = [" + mimetype + "], contentLength = [" + contentLength + "]");
        // Example: if autoDownloadTime is set to now plus 3000, a download that starts 2 seconds
        // later takes this branch. The constructor's DownloadInfo receives the new URL and keeps
        // its other fields.
        if (SystemClock.elapsedRealtime() <= autoDownloadTime) {
            downloadInfo.setUrl(url);
            AppDownloader.obtain(activity, adId, logId, packageName).handleDownload(downloadInfo);
            activity.finish();
            return;
        }

        String fileName = FileNameUtil.getFileNameFromUrl(url);

        // The extension comes from the URL, so ".../app.apk" gives ".apk". A URL with no extension
        // gives a bare dot as the suffix.
        String appendName = "." + MimeTypeMap.getFileExtensionFromUrl(url);
        final String savePath = downloadHelper.buildPath(fileName, appendName);
        // The save path depends only on the URL's file name and extension. A repeat click on the
        // same URL therefore finds the earlier file or the task that is still running.
        boolean downloadFinish = downloadHelper.getStatus(savePath) == FileDownloadStatus.completed;
        if (downloadFinish) {
            String packageName = PackageUtil.getArchivePackageName(activity, savePath);
            if (!TextUtils.isEmpty(packageName)) {
                ApkInstaller.install(activity, savePath);
                EventTracker.report(reportDependData, "install_start_monitor",
                        Collections.singletonMap("pkage", packageName));
                MonitorReporter.reportInstallStart(token, logId, tagId, packageName);
            } else {
                // A completed file that yields no package is offered to another app according to
                // the page's mime type.
                openApkFile(activity, savePath, mimetype);
            }
        } else if (downloadHelper.hasTask(savePath)) {
            ToastUtil.show("正在下载中...", false);
        } else {
            MonitorReporter.reportDownloadStart(logId, tagId);

            //下载文件
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setUrl(url);
            downloadInfo.setTitle(url);
            downloadInfo.setAdId(adId);
            downloadInfo.setLogId(logId);
            downloadInfo.setTagId(tagId);
            downloadInfo.setSavePath(savePath);
            downloadHelper.start(downloadInfo);
            ToastUtil.show("开始下载...", false);
        }
    }

    /**
     * open apk file
     *
     * @param savePath
     */
    private void openApkFile(Context context, String savePath, String mimeType) {
        // If the file is missing, the method returns without doing anything.
        File file = new File(savePath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        // From Android N, plain file URIs cannot be passed to other apps. The file is shared
        // through the FileProvider with authority "<package>.SpeechFileProvider", and read and
        // write grants are attached. Older versions use a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".SpeechFileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
        // Nothing starts when no app handles this mime type, which avoids
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
