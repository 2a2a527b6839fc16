/*
 * Exercises the app downloader through the web-ad test base. A bridge call or a page link fetches
 * a file from the local server, an apk leads to an install intent through the app's file provider,
 * and each step is reported to the ad server. Downloaders are obtained by ad id, log id and
 * package. A downloader lives on for 5 seconds after its last listener is removed. Recorded
 * listener calls land in the base's events list in call order.
 */
package com.meltara.speech.download;

import android.content.*;
import android.webkit.DownloadListener;

import com.fenvavio.xiaotaoya.Servers;
import com.meltara.speech.util.*;
import com.meltara.speech.web.WebAdTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AppDownloaderTest extends WebAdTestBase {

    private final String apk = "application/vnd.android.package-archive";

    private void assertStarted(String type, String path) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type, intent.getType());
        // The started intent must point at the file provider's download directory, by file name,
        // rather than at the file's path.
        assertEquals("content://" + app.getPackageName() + ".SpeechFileProvider/xlx_voice_download/" + new File(path).getName(), intent.getDataString());
    }

    private AppDownloader.DownloadListener listener(String name) {
        return recorder(AppDownloader.DownloadListener.class, name, null);
    }

    @Test
    public void appIsFetchedInstalledAndReported() throws Exception {
        AppDownloader downloader = downloader();
        // Two listeners with the same empty name record identical entries, which the pairwise loop
        // below relies on.
        downloader.addListener(listener(""));
        downloader.addListener(listener(""));
        bridge.startDownloadTask("W", PKG, url("w.apk"), "l9");
        assertTrue(Servers.waitFor(() -> events.contains("onDownloadComplete")));
        // The recorded md5 is the served file's md5, which is later compared with the md5 of the
        // installed package.
        assertEquals(FileNameUtil.fileMd5(file("w.apk").getPath()), downloader.downloadMd5);
        assertStarted(apk, downloader.getApkPath());
        assertTrue(Servers.waitFor(() -> reported("\"download_start\"", "\"download_complete\"", "\"install_start\"")));

        install(new File(downloader.getApkPath()));
        assertTrue(Servers.waitFor(() -> reported("\"isMd5Equals\":true", "\"installAppMd5\":\"" + downloader.downloadMd5)));
        assertTrue(events.contains("onInstalled[" + PKG + "]"));
        // both listeners hear each call in turn
        for (int i = 0; i < events.size(); i += 2) {
            assertEquals(events.get(i), events.get(i + 1));
        }
        // Installing a different file makes the md5 comparison report false.
        install(file("w.txt"));
        assertTrue(Servers.waitFor(() -> reported("\"isMd5Equals\":false")));
        // A download that is not a package ends with a report that contains the 'unable to
        // resolve' text.
        bridge.startDownloadTask("T", "t", url("w.txt"), "l9");
        assertTrue(Servers.waitFor(() -> reported("unable to resolve")));
    }

    @Test
    public void downloaderIsDropped5sAfterItsLastListenerLeaves() {
        // Obtaining a downloader for another ad gives a new instance and leaves the first one
        // without a registered receiver.
        AppDownloader first = downloader(), downloader = AppDownloader.obtain(app, "9", "l2", PKG);
        assertNotSame(first, downloader);
        assertFalse(first.receiver.registered);
        AppDownloader.DownloadListener a = listener("a"), b = listener("b");
        downloader.addListener(a);
        downloader.addListener(b);
        downloader.removeListener(a);
        // 6000 ms pass while b is still attached, so nothing is dropped.
        ShadowLooper.idleMainLooper(6000, MILLISECONDS);
        downloader.removeListener(b);
        // 4900 ms after the last listener leaves, obtain still returns the same downloader.
        ShadowLooper.idleMainLooper(4900, MILLISECONDS);
        assertSame(downloader, AppDownloader.obtain(app, "9", "l2", PKG));
        // At 5100 ms the receiver is unregistered, and obtain builds a new downloader.
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertFalse(downloader.receiver.registered);
        assertNotSame(downloader, AppDownloader.obtain(app, "9", "l2", PKG));
    }

    @Test
    public void pageLinkInstallsTheAdAppOrOpensAnotherFile() throws Exception {
        DownloadListener link = shadowOf(page.webView).getDownloadListener();
        // An apk link finishes the page, downloads through the ad's downloader and then starts the
        // install intent.
        link.onDownloadStart(url("w.apk"), "", "", apk, 0);
        assertTrue(Servers.waitFor(page::isFinishing));
        assertTrue(downloader().isApkReady() && reported("\"download_complete\""));
        assertStarted(apk, downloader().getApkPath());

        // A viewer for text/plain is installed so that the opening intent below can resolve.
        install("com.example.viewer", "text/plain");
        String text = new DownloadHelper(app).buildPath("w", ".txt");
        link.onDownloadStart(url("w.txt"), "", "", "text/plain", 0);
        // The first click on a non-apk link only downloads, so the test waits until the helper's
        // status for the target path is -3.
        assertTrue(Servers.waitFor(() -> new DownloadHelper(app).getStatus(text) == -3));
        // A second click on the finished file opens it with its own mime type instead of fetching
        // it again.
        link.onDownloadStart(url("w.txt"), "", "", "text/plain", 0);
        assertStarted("text/plain", text);
    }
}
