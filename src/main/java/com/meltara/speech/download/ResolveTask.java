/*
 * Runs on the shared executor after a download completes and reads the package name from the
 * downloaded APK; when none can be read it reports an error carrying the app name and the ad id.
 */
package com.meltara.speech.download;

import android.text.TextUtils;

import com.meltara.speech.monitor.MonitorReporter;
import com.meltara.speech.util.PackageUtil;

public class ResolveTask implements Runnable {
    public final AppDownloader downloader;
    public final String apkPath;
    public final String appName;

    public ResolveTask(AppDownloader downloader, String apkPath, String appName) {
        this.downloader = downloader;
        this.apkPath = apkPath;
        this.appName = appName;
    }

    @Override
    public void run() {
        /**
         * 解析安装包，拿出安装信息中的包名
         */
        String packageName = PackageUtil.getArchivePackageName(downloader.context, apkPath);
        if (TextUtils.isEmpty(packageName)) {
            // The app name is quoted in the message, so Foo gives: "Foo" unable to resolve package
            // info.
            String errorMsg = String.format("\"%s\" unable to resolve package info", appName);
            MonitorReporter.reportError(6, errorMsg, downloader.adId);
        }
    }
}
