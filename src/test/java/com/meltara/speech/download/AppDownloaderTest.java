package com.meltara.speech.download;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.fenvavio.xiaotaoya.Servers;
import com.meltara.speech.util.DownloadHelper;
import com.meltara.speech.util.FileNameUtil;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebLocationActivity;
import com.meltara.speech.web.WebAdFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.meltara.speech.web.WebAdFixture.PKG;
import static com.meltara.speech.web.WebAdFixture.reported;
import static com.meltara.speech.web.WebAdFixture.url;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppDownloaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private SpeechWebLocationActivity page;

    @Before
    public void setUp() throws Exception {
        WebAdFixture.serve();
        page = WebAdFixture.open(SpeechWebLocationActivity.class);
    }

    @After
    public void tearDown() {
        WebAdFixture.reset();
    }

    private AppDownloader.DownloadListener2 listener(String name) {
        return new AppDownloader.DownloadListener2() {
            public void onDownloadStart() {
                events.add(name + " start");
            }

            public void onDownloadFailed(int progress) {
                events.add(name + " " + progress);
            }

            public void onDownloadComplete() {
                events.add(name + " complete");
            }

            public void onInstalled(String pkName) {
                events.add(name + " installed " + pkName);
            }
        };
    }

    /** The system installs the app from this file and broadcasts it. */
    private void installFrom(String path) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.sourceDir = path;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
    }

    private void assertInstallIntentFor(String path) {
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".SpeechFileProvider", install.getData().getAuthority());
        assertEquals(new File(path).getName(), install.getData().getLastPathSegment());
    }

    @Test
    public void appDownloadStartedByThePageIsFetchedInstalledAndItsInstallReported() throws Exception {
        AppDownloader downloader = AppDownloader.obtain(page, "9001", "log-9001", PKG);
        downloader.addListener(listener("a"));
        downloader.addListener(listener("b"));
        WebAdFixture.bridge(page.webView).startDownloadTask("W", PKG, url("w.apk"), "log-9001");

        assertTrue(Servers.waitFor(() -> events.contains("b complete")));
        assertTrue(events.containsAll(Arrays.asList("a start", "b start", "a 100", "b 100", "a complete")));
        assertEquals(new File(app.getFilesDir(), "xlx_voice_download"), new File(downloader.getApkPath()).getParentFile());
        assertEquals(FileNameUtil.fileMd5(WebAdFixture.file("w.apk").getPath()), downloader.downloadMd5);
        assertInstallIntentFor(downloader.getApkPath());
        assertTrue(Servers.waitFor(() -> reported("\"download_start\"") && reported("\"download_complete\"") && reported("\"install_start\"")));
        assertFalse(reported("unable to resolve package info"));

        installFrom(downloader.getApkPath());
        assertTrue(Servers.waitFor(() -> reported("\"isMd5Equals\":true")));
        assertTrue(reported("\"installAppMd5\":\"" + downloader.downloadMd5));
        assertTrue(events.containsAll(Arrays.asList("a installed " + PKG, "b installed " + PKG)));
        installFrom(WebAdFixture.file("w.txt").getPath());
        assertTrue(Servers.waitFor(() -> reported("\"isMd5Equals\":false")));
    }

    @Test
    public void downloadedFileWithoutAPackageIsReported() throws Exception {
        WebAdFixture.bridge(page.webView).startDownloadTask("W", PKG, url("w.txt"), "log-9001");
        boolean ok = Servers.waitFor(() -> reported("unable to resolve package info"));
        AppDownloader d = AppDownloader.obtain(page, "9001", "log-9001", PKG);
        System.out.println("DBG " + ok + " status=" + d.store.getStatus(d.getApkPath()) + " task=" + d.store.task + " " + (d.store.task == null ? "" : d.store.task.getStatus() + " " + d.store.task.getUrl()) + " conn=" + com.liulishuo.filedownloader.FileDownloader.getImpl().isServiceConnected() + " reqs=" + Servers.ads.requests.size());
        for (com.meltara.speech.server.AdServerStub.Request r : Servers.ads.requests) System.out.println("DBG " + r.path + " " + r.body);
        assertTrue(ok);
    }

    @Test
    public void oneDownloaderPerAdLogAndPackageIsDroppedFiveSecondsAfterItsLastListenerLeaves() {
        AppDownloader first = AppDownloader.obtain(app, "7", "log-7", PKG);
        assertSame(first, AppDownloader.obtain(app, "7", "log-7", PKG));
        AppDownloader downloader = AppDownloader.obtain(app, "7", "log-8", PKG);
        assertNotSame(first, downloader);
        assertFalse(first.receiver.registered);

        AppDownloader.DownloadListener2 a = listener("a"), b = listener("b");
        downloader.addListener(a);
        downloader.addListener(b);
        downloader.removeListener(a);
        ShadowLooper.idleMainLooper(6000, MILLISECONDS);
        assertSame(downloader, AppDownloader.obtain(app, "7", "log-8", PKG));
        downloader.removeListener(b);
        ShadowLooper.idleMainLooper(4900, MILLISECONDS);
        assertSame(downloader, AppDownloader.obtain(app, "7", "log-8", PKG));
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertFalse(downloader.receiver.registered);
        assertNotSame(downloader, AppDownloader.obtain(app, "7", "log-8", PKG));
    }

    @Test
    public void pageDownloadLinkInstallsTheAdAppOrOpensAnotherFile() throws Exception {
        DownloadListener link = shadowOf(page.webView).getDownloadListener();
        link.onDownloadStart(url("w.apk"), "", "", "application/vnd.android.package-archive", 0);
        assertFalse(page.isFinishing());
        assertTrue(Servers.waitFor(page::isFinishing));
        AppDownloader downloader = AppDownloader.obtain(page, "9001", "log-9001", PKG);
        assertTrue(downloader.isApkReady());
        assertInstallIntentFor(downloader.getApkPath());
        assertTrue(reported("\"download_complete\""));

        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        String text = new DownloadHelper(app).buildPath("w", ".txt");
        link.onDownloadStart(url("w.txt"), "", "", "text/plain", 0);
        assertTrue(Servers.waitFor(() -> new DownloadHelper(app).getStatus(text) == -3));
        link.onDownloadStart(url("w.txt"), "", "", "text/plain", 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertEquals("w.txt", open.getData().getLastPathSegment());
    }
}
