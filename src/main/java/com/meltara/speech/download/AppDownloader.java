/*
 * Manages one ad's app package through download, install and launch, and reports each stage.
 * obtain() returns one shared instance per ad, package and log id from the registry, rebinds
 * progress callbacks to any task already recorded for the APK path, and registers an
 * InstallReceiver for package-added broadcasts. startDownload() chooses between pausing a running
 * task, opening the installed app, installing a ready APK or downloading. Downloads end through
 * DownloadCallback or copyToApk(), both reaching onDownloadComplete(), which records the APK's MD5
 * and installs; the receiver later compares that MD5 with the installed package's and notifies the
 * listeners.
 */
package com.meltara.speech.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.meltara.speech.monitor.MonitorReporter;
import com.meltara.speech.net.EmptyResultCallback;
import com.meltara.speech.net.ApiClient;
import com.meltara.speech.api.EventTracker;
import com.meltara.speech.util.ApkInstaller;
import com.meltara.speech.util.DownloadHelper;
import com.meltara.speech.util.FileNameUtil;
import com.meltara.speech.util.IoUtil;
import com.meltara.speech.util.PackageUtil;
import com.meltara.speech.util.ProgressReporter;
import com.meltara.speech.util.SpHelper;
import com.meltara.speech.util.ToastUtil;
import com.meltara.speech.voicereadsdk.bean.DownloadInfo;
import com.meltara.speech.voicereadsdk.bean.ReportDependData;
import com.meltara.speech.voicereadsdk.bean.req.BaseAppInfo;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.web.WebViewHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppDownloader {
    // 软件缓存
    public final DownloadHelper store;
    /**
     * Always the application context, so this registry-cached object does not hold an Activity;
     * launchApp therefore has to add FLAG_ACTIVITY_NEW_TASK.
     */
    public final Context context;
    // 广告id
    public final String adId;
    // 包名
    public final String packageName;
    // 下载包md5
    public String downloadMd5 = "";
    /**
     * Main-thread handler shared by all instances: removeListener posts the delayed cleanup here
     * and addListener cancels it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One background thread shared by every instance, so deleteInvalidApk checks and ResolveTask
     * runs happen one at a time, in submission order.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    // 延时清理的监听器计划
    public Runnable delayedRemove;
    // 是否安装
    public boolean installed;
    /**
     * When set, onDownloadComplete runs this instead of installing right away.
     */
    public Runnable pendingAction;
    /**
     * Created in the constructor; obtain() registers it and unregisters the receiver of any older
     * instance for the same ad and package.
     */
    public InstallReceiver receiver;

    /**
     * Only when true does isInstalled() compare MD5s; otherwise the system's installed check alone
     * decides.
     */
    public boolean hasMd5Check;
    // 是否上报过下载任务的开始
    public boolean reported = false;
    // 下载上报初始化logId
    public String logId = "";
    // 下载上报初始化tagId
    public String tagId = "";

    /**
     * Kept in step with store.reportData by setReportData; when null, getReportData falls back to
     * the tracker's shared data.
     */
    public ReportDependData reportData;
    /**
     * Notified by DownloadCallback and InstallReceiver; addListener keeps it free of duplicates,
     * and emptying it schedules the delayed cleanup.
     */
    public final List<DownloadListener> listeners = new ArrayList<>();
    /**
     * 是否点击过下载按钮
     */
    public boolean started = false;

    /**
     * Completes the install report for the downloader whose package was just added, then marks it
     * installed and notifies its listeners.
     */
    public static class InstallReceiver extends BroadcastReceiver {

        public boolean registered;
        public final Context context;
        /**
         * Weak, so the registered receiver does not keep the downloader reachable; once it is
         * collected, broadcasts are ignored.
         */
        public final WeakReference<AppDownloader> owner;

        public InstallReceiver(Context context, AppDownloader downloader) {
            // Registration and unregistration both go through this application context, so the
            // pair matches even when an Activity was passed in.
            this.context = context.getApplicationContext();
            owner = new WeakReference<>(downloader);

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                String pkName = intent.getDataString();
                // 格式：package:包名
                if (!TextUtils.isEmpty(pkName) && pkName.startsWith("package:")) {
                    // Strips the 8-character prefix, so "package:com.example.app" becomes
                    // "com.example.app" and can be compared with packageName.
                    pkName = pkName.substring(8);
                }
                AppDownloader downloader = owner.get();
                if (downloader != null && TextUtils.equals(downloader.packageName, pkName)) {
                    // Compared with downloadMd5, which install() or onDownloadComplete() computed
                    // from the APK file; the server report and the tracking event both carry the
                    // result.
                    String installAppMd5 = PackageUtil.getInstalledMd5(downloader.context, downloader.packageName);
                    String token = downloader.getToken();
                    boolean md5Equals = TextUtils.equals(downloader.downloadMd5, installAppMd5);
                    ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
                    HashMap<String, Object> body = new HashMap<>();
                    body.put("logId", downloader.logId);
                    body.put("tagId", downloader.tagId);
                    body.put("packageName", downloader.packageName);
                    body.put("downloadAppMd5", downloader.downloadMd5);
                    body.put("installAppMd5", installAppMd5);
                    body.put("isMd5Equals", md5Equals);
                    // The response goes to an EmptyResultCallback, so the events and listeners
                    // below run without waiting for it.
                    apiClient.service.reportInstallResult("Bearer " + token, apiClient.buildParams(body))
                            .enqueue(new EmptyResultCallback<>());

                    Map<String, Object> params = new HashMap<>();
                    params.put("pkage", downloader.packageName);
                    // 下载的包md5
                    params.put("downloadAppMd5", downloader.downloadMd5);
                    // 安装成功的包md5
                    params.put("installAppMd5", installAppMd5);
                    // 下载和安装成功的包md5是否一致
                    params.put("isMd5Equals", TextUtils.equals(downloader.downloadMd5, installAppMd5));
                    // 落地页安装上报
                    EventTracker.report(downloader.getReportData(), "landing_install_monitor", params);

                    // 通知安装完毕
                    for (DownloadListener listener : downloader.listeners) {
                        listener.onInstalled(downloader.packageName);
                    }
                    // isInstalled() falls back to this flag when either MD5 is missing.
                    downloader.installed = true;
                    ProgressReporter.report(downloader.getApkPath(), downloader.packageName, 100, 100, 100);
                }
            }
        }
    }


    /**
     * Reuses the live instance for the key adId&package&logId, with null package or log id written
     * as empty (adId "42", package null, logId "L1" gives "42&&L1"); otherwise builds, wires and
     * registers a new one.
     */
    public static AppDownloader obtain(Context context, String adId, String logId, String packageName) {
        DownloaderRegistry registry = DownloaderRegistry.Holder.INSTANCE;
        // 共用的key：广告id&包名&logId
        String key = adId + "&" + (packageName == null ? "" : packageName) + "&" + (logId == null ? "" : logId);
        Map<String, DownloaderRegistry.Entry> entries = DownloaderRegistry.entries;
        DownloaderRegistry.Entry ref = entries.get(key);
        AppDownloader downloader;
        // An entry whose referent is gone counts as missing, so a new downloader is built for that
        // key.
        if (ref != null && (downloader = ref.get()) != null) {

        } else {
            downloader = new AppDownloader(context, adId, logId, packageName);
            DownloadHelper store = downloader.store;
            // 设置外部回调
            store.callback = new DownloadCallback(downloader);
            
            // 监听下载：已有下载任务时重新绑定监听
            String path = downloader.getApkPath();
            // When a task for this APK path already exists, the download id saved under the path's
            // hash lets the new instance take over its progress callbacks instead of starting a
            // second download.
            if (store.hasTask(path)) {
                DownloadInfo info = new DownloadInfo();
                info.setSavePath(path);
                info.setAdId(downloader.adId);
                info.setLogId(downloader.logId);
                info.setPackageName(downloader.packageName);
                int downloadId = store.prefs.getInt(FileNameUtil.hash(path), -1);
                FileDownloader.getImpl().replaceListener(downloadId, store.new TaskListener(info));
            }
            // 监听安装
            InstallReceiver installReceiver = downloader.receiver;
            if (!installReceiver.registered) {
                installReceiver.registered = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                // Package broadcasts carry a package: URI, so without this data scheme the filter
                // would not match them.
                filter.addDataScheme("package");
                installReceiver.context.registerReceiver(installReceiver, filter);
            }
            // 登记到缓存，并清理同一广告同一包名的旧下载器
            DownloaderRegistry.Entry entry = new DownloaderRegistry.Entry(downloader, DownloaderRegistry.queue, key, downloader.receiver);
            // Drops every other live entry for the same ad and package, whatever its log id, and
            // unregisters its receiver so only the new instance reacts to the install.
            Iterator<Map.Entry<String, DownloaderRegistry.Entry>> iterator = entries.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, DownloaderRegistry.Entry> next = iterator.next();
                DownloaderRegistry.Entry value = next.getValue();
                AppDownloader ad = value.get();
                if (ad != null && TextUtils.equals(ad.adId, adId) && TextUtils.equals(ad.packageName, packageName)) {
                    InstallReceiver oldReceiver = value.receiver;
                    if (oldReceiver.registered) {
                        oldReceiver.registered = false;
                        oldReceiver.context.unregisterReceiver(oldReceiver);
                    }
                    iterator.remove();
                }
            }
            // Added after the sweep so the sweep cannot remove the new entry.
            entries.put(key, entry);
        }
        registry.purge();
        return downloader;
    }

    /**
     * Calling this directly skips the callback, task rebinding, receiver registration and registry
     * entry that obtain() sets up.
     */
    public AppDownloader(Context context, String adId, String logId, String packageName) {
        this.context = context.getApplicationContext();
        this.adId = adId;
        this.packageName = packageName;
        this.logId = logId;
        this.store = new DownloadHelper(context);
        this.receiver = new InstallReceiver(context, this);

        // Also hands the data to the store through setReportData.
        setReportData(EventTracker.SingletonHolder.instance.reportDependData);
        // An APK that is already finished is checked in the background and deleted if no package
        // name can be read from it.
        if (isApkReady()) {
            deleteInvalidApk();
        }
    }

    /**
     * With hasMd5Check on and both MD5s known, equality decides: installed MD5 "a1" against
     * downloadMd5 "b2" gives false although the package is present. If either MD5 is empty, the
     * installed flag set by InstallReceiver decides instead.
     */
    public boolean isInstalled() {
        boolean installed = ApkInstaller.isInstalled(context, packageName);
        if (installed && hasMd5Check) {
            //获取已安装的Package的md5
            String installAppMd5 = PackageUtil.getInstalledMd5(context, packageName);
            if (TextUtils.isEmpty(installAppMd5)) {
                MonitorReporter.reportError(
                        8,
                        String.format("%s package md5 is null", packageName),
                        adId
                );
            }
            //已下载的apk与已安装的包md5都不为空时，以两者是否一致为准
            if (!TextUtils.isEmpty(downloadMd5) && !TextUtils.isEmpty(installAppMd5)) {
                return TextUtils.equals(installAppMd5, downloadMd5);
            }
            //否则以是否收到安装广播为准
            installed = this.installed;
        }
        return installed;
    }

    /**
     * The name part is adId followed by the hash of packageName, so every instance for the same ad
     * and package, whatever its log id, shares one APK path and one task record.
     */
    public final String getApkPath() {
        return store.buildPath(adId + FileNameUtil.hash(packageName), ".apk");
    }

    /**
     * apk文件是否存在
     */
    public boolean isApkReady() {
        // INVALID_STATUS is accepted as well as completed, so an existing file whose status the
        // store does not hold still counts as ready.
        String path = getApkPath();
        int status = store.getStatus(path);
        return new File(path).exists() && (status == FileDownloadStatus.completed || status == FileDownloadStatus.INVALID_STATUS);
    }

    /**
     * True when the file exists or a download id other than the -1 default is saved under the
     * path's hash, even if that download has not finished.
     */
    public boolean isDownloaded() {
        String path = getApkPath();
        return new File(path).exists()
                || store.prefs.getInt(FileNameUtil.hash(path), -1) != -1;
    }

    public ReportDependData getReportData() {
        return reportData != null ? reportData : EventTracker.SingletonHolder.instance.reportDependData;
    }

    public void setReportData(ReportDependData appData) {
        this.reportData = appData;
        store.reportData = appData;
    }

    /**
     * 下载AD指向的安装包，自动安装
     *
     * @param info    下载信息
     * @param appInfo 应用信息
     * @param scene   当前点击下载的场景，便于上报使用。注意：只有在第一次点击下载才会被记录，而且同一广告广告中途点击下载按钮，场景只会是一个
     */
    public void startDownload(DownloadInfo info, BaseAppInfo appInfo, String scene) {
        // Ids known from construction win; info only fills the empty ones.
        updateIds(info);
        // 已经下载或者正在下载，返回当前页面后再次点击下载，暂停下载
        if (hasApkFile()) {
            // 需要暂停
            if (info.isNeedDownloadPause()) {
                // Pausing acts on the store's current task; when none is held, nothing pauses but
                // the pause event is still reported.
                BaseDownloadTask task = store.task;
                if (task != null) {
                    task.pause();
                }
                EventTracker.report(getReportData(), "download_pause_monitor", "");
            }
        } else {
            // Scene and app info are reported only on the first click; removeListener resets
            // started, so the next click after that reports them again.
            if (!started) {
                if (!TextUtils.isEmpty(scene)) {
                    EventTracker.report(getReportData(), scene, Collections.singletonMap("adId", this.adId));
                }
                MonitorReporter.reportAppInfo(appInfo);
                started = true;
            }
            // An installed app is opened before a ready APK is installed, and a download starts
            // only when neither applies.
            if (isInstalled()) {
                // 打开应用
                launchApp(info.isUrlScheme(), info.getAdUrl());
            } else if (isApkReady()) {
                installSilently();
            } else {
                handleDownload(info);
            }
        }
    }

    /**
     * Fills logId and tagId from info only while they are empty, so ids already known are not
     * overwritten here.
     */
    public final void updateIds(DownloadInfo info) {
        // 填充ids
        logId = TextUtils.isEmpty(logId) ? info.getLogId() : logId;
        tagId = TextUtils.isEmpty(tagId) ? info.getTagId() : tagId;
    }

    public void setTagId(String tagId) {
        // 外部传入不为空才复写一下
        if (!TextUtils.isEmpty(tagId)) {
            this.tagId = tagId;
        }
    }

    /**
     * A promotion link of 1 sends the download through a WebView page; any other value downloads
     * the URL in detail directly.
     */
    public void handleDownload(DownloadInfo detail) {
        updateIds(detail);
        if (detail.getPromotionLink() == 1) {
            openWebDownload(context, detail);
        } else {
            startDownloadTask(detail);
        }
    }

    /**
     * 网页下载完成的文件交给下载器：复制到安装包路径后安装
     */
    public void handleDownload(String path) throws IOException {
        // Copies the file into the APK path, deletes the source and goes on to install; see
        // copyToApk.
        copyToApk(path);
    }

    /**
     * True after a click in this session, or when a file or a download id is already recorded for
     * the APK path.
     */
    public boolean isDownloadStarted() {
        return started || isDownloaded();
    }

    public void startFromLanding(LandingPageDetails details, String scene) {
        startDownload(DownloadInfo.createFromAdvertDetails(details), BaseAppInfo.createFromAdvertDetails(details.getAdvertDetails()), scene);
    }

    /**
     * Called by the WebView's download listener: the URL the page hands over replaces the one in
     * detail, and the other arguments are not used.
     */
    private void startWithUrl(DownloadInfo detail, String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        detail.setUrl(url);
        startDownloadTask(detail);
    }

    /**
     * The start report goes out once until removeListener clears reported, and the store is only
     * started when it has no task for the APK path.
     */
    public final void startDownloadTask(DownloadInfo detail) {
        // 上报下载开始一次
        if (!reported) {
            reported = true;
            MonitorReporter.reportDownloadStart(logId, tagId);
        }
        // 任务未下载才下载
        if (!hasApkFile()) {
            detail.setSavePath(getApkPath());
            store.start(detail);
        }
    }

    /**
     * Falls back to the stored token when no report data is set.
     */
    public String getToken() {
        return reportData != null ? reportData.getToken() : SpHelper.getToken();
    }

    /**
     * 打开应用
     */
    public void launchApp(boolean isUrlScheme, String url) {
        try {
            Intent intent;
            // 落地页深度链接需要尝试调起app
            if (isUrlScheme) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // The deep link is used only when some activity resolves it; otherwise control
                // falls through to the package's launch intent.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    // Needed because context is the application context, not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                }
            }
            // Any exception while resolving or starting either intent is caught and printed, so
            // this method does not throw.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方链接下载
     */
    public void openWebDownload(Context context, DownloadInfo info) {
        // 释放上一次下载用的WebView
        if (webView != null) {
            // One page download per instance: the previous WebView is destroyed before a new one
            // replaces it.
            webView.destroy();
        }
        webView = new WebView(context);
        WebViewHelper.initWebView(webView);

        // The page's download requests go into startWithUrl, so the file is fetched by the store
        // rather than by the WebView.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> startWithUrl(info, url, userAgent, contentDisposition, mimetype, contentLength));
        webView.setWebViewClient(new WebViewClient());
        ToastUtil.show("开始下载...", false);
        webView.loadUrl(info.getUrl());
    }

    public WebView webView;


    /**
     * 是否存在apk文件
     */
    public boolean hasApkFile() {
        // Checks the store's task record for the APK path, not the file on disk.
        return store.hasTask(getApkPath());
    }

    /**
     * downloadMd5 is refreshed from the file first, so InstallReceiver later compares against
     * exactly this APK.
     */
    public boolean install(Activity ac, boolean useActivityForResult) {
        //安装开始上报
        Map<String, Object> map = Collections.singletonMap("pkage", packageName);
        EventTracker.report(getReportData(), "install_start_monitor", map);
        String path = getApkPath();
        downloadMd5 = FileNameUtil.fileMd5(path);
        // With an Activity and useActivityForResult, the installer is started for a result under
        // the request code passed here, and only if the file exists; otherwise
        // ApkInstaller.install runs with the application context.
        if (useActivityForResult && ac != null) {
            String pkName = packageName;
            File file = new File(path);
            if (file.exists()) {
                try {
                    Intent i = ApkInstaller.createInstallIntent(ac, path);
                    i.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    i.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, pkName);
                    ac.startActivityForResult(i, 4978);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } else {
            ApkInstaller.install(context, path);
        }
        // The install-start report and the true result happen on every path through this method.
        MonitorReporter.reportInstallStart(getToken(), logId, tagId, packageName);
        return true;
    }

    /**
     * Same as install(null, false), which takes the ApkInstaller.install branch.
     */
    public boolean installSilently() {
        return install(null, false);
    }

    /**
     * 添加回调，值改变回调方法
     *
     * @param downloadListener 下载监听器
     */
    public void addListener(DownloadListener downloadListener) {
        // Adding any listener cancels a pending delayed cleanup, so re-adding within the 5-second
        // delay keeps the instance in use.
        if (!listeners.contains(downloadListener)) {
            listeners.add(downloadListener);
        }

        if (delayedRemove != null) {
            mainHandler.removeCallbacks(delayedRemove);
            delayedRemove = null;
        }

    }

    public void removeListener(DownloadListener downloadListener) {
        // started and reported reset on every call, so the next click reports the scene and the
        // download start again.
        boolean removed = listeners.remove(downloadListener);
        started = false;
        reported = false;
        // Cleanup is scheduled only when this call emptied the list; an earlier pending one is
        // cancelled first, so at most one is queued.
        if (removed && listeners.isEmpty()) {
            if (delayedRemove != null) {
                mainHandler.removeCallbacks(delayedRemove);
                delayedRemove = null;
            }
            delayedRemove = new DownloaderRegistry.CleanupTask();
            // 延时清理
            mainHandler.postDelayed(delayedRemove, 5_000);
        }
    }

    /**
     * 将apk文件复制到安装包路径下
     *
     * @param sourcePath apk原始路径
     * @throws IOException
     */
    public void copyToApk(String sourcePath) throws IOException {
        String targetPath = getApkPath();
        File sourceFile = new File(sourcePath);
        File targetFile = new File(targetPath);

        if (!targetFile.exists()) {
            targetFile.createNewFile();
        }

        // 关联两个文件
        FileInputStream fis = new FileInputStream(sourceFile);
        FileOutputStream fos = new FileOutputStream(targetFile);
        try {
            //公共读取数据组件
            byte[] buffer = new byte[1024];
            while (true) {
                int len = fis.read(buffer);
                //-1 就是读完了
                if (len != -1) {
                    fos.write(buffer, 0, len);
                } else {
                    break;
                }
            }
            fos.flush();
        } finally {
            IoUtil.closeQuietly(fis);
            IoUtil.closeQuietly(fos);
        }
        // The source is deleted only after a full copy; an IOException above propagates and skips
        // this and everything after it.
        new File(sourcePath).delete();
        //保存下载id
        int downloadId = store.prefs.getInt(FileNameUtil.hash(sourcePath), -1);
        // Moves the saved download id from the source path's key to the APK path's key, so
        // isDownloaded() and obtain() find it; commit() writes before the install step starts.
        store.prefs.edit().putInt(FileNameUtil.hash(targetPath), downloadId).commit();
        onDownloadComplete(targetPath);
    }

    /**
     * Reached from DownloadCallback and copyToApk; listeners hear of completion only after the
     * pending action or install has run.
     */
    public final void onDownloadComplete(String targetPath) {
        //计算downloadMd5，用于和installMd5作比较
        downloadMd5 = FileNameUtil.fileMd5(targetPath);
        //执行挂起的安装task
        if (pendingAction != null) {
            pendingAction.run();
        } else {
            // 直接安装
            installSilently();
        }

        for (DownloadListener listener : listeners) {
            listener.onDownloadComplete();
        }
    }


    /**
     * On the shared executor, readiness is checked again, then a ready APK from which no package
     * name can be read is deleted; any exception is swallowed.
     */
    public final void deleteInvalidApk() {
        executor.execute(() -> {
            if (isApkReady() && TextUtils.isEmpty(PackageUtil.getArchivePackageName(context, getApkPath()))) {
                String path = getApkPath();
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                }
            }

        });
    }

    /**
     * Pause, progress and completion arrive through DownloadCallback, and onInstalled through
     * InstallReceiver once the package is added.
     */
    public interface DownloadListener {
        void onDownloadPaused();

        void onDownloadProgress(int progress);

        void onDownloadComplete();

        void onInstalled(String pkName);
    }
}
