/*
 * Starts the host and ad servers once per JVM and offers helpers that keep tests apart: waitFor
 * pumps the main looper while server threads answer, and the others clear static state that one
 * test's Application would leave for the next. start must run before any test reads host or ads.
 */
package com.fenvavio.xiaotaoya;

import android.app.Application;

import androidx.core.content.FileProvider;

import com.fenvavio.xiaotaoya.manager.VoiceRewardManager;
import com.fenvavio.xiaotaoya.server.HostServerStub;
import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.meltara.speech.download.DownloaderRegistry;
import com.meltara.speech.server.AdServerStub;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The stand-ins of stubs/, started once per test run on the loopback addresses that the build's settings give
 * (host.server.url, speech.server.url). Tests reset what they change.
 */
public final class Servers {

    public static HostServerStub host;
    public static AdServerStub ads;

    private Servers() {}

    public static synchronized void start() throws IOException {
        // host doubles as the started flag, and synchronized keeps two callers from binding the
        // ports twice.
        if (host != null) return;
        // VoiceRewardManagerTest expects 10001, 小淘 and 5 as the user id, nickname and reward limit
        // this server hands out.
        host = new HostServerStub("10001", "小淘", 5);
        // The port comes from the system property, which must be set, or URI.create receives null.
        host.start(URI.create(System.getProperty("host.server.url")).getPort());
        ads = new AdServerStub();
        ads.setAdData(new File("stubs/data/ads.json"));
        ads.start(URI.create(System.getProperty("speech.server.url")).getPort());
    }

    /** Runs the main looper (100 ms of its clock a step) while the stand-ins answer, until the condition holds (5 s at most). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) return true;
            // Each of up to 100 rounds moves the looper clock 100 ms and sleeps 50 ms of real time
            // so server threads can reply: 5 s real, 10 s looper time, then one last check.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * Unregisters the install receivers of the SDK's downloaders while the test's application still holds them, and
     * forgets the downloaders: a later test's application would refuse to unregister them when they are collected.
     */
    public static void releaseDownloaders() {
        for (DownloaderRegistry.Entry entry : DownloaderRegistry.entries.values()) DownloaderRegistry.unregister(entry.receiver);
        DownloaderRegistry.entries.clear();
    }

    /** Ends the voice entry's tap cooldown: each test's clock starts again, so an earlier test's tap could fall in it. */
    public static void resetCooldown() throws Exception {
        Field last = VoiceRewardManager.class.getDeclaredField("lastCheckTime");
        last.setAccessible(true);
        // The field is static, so setLong takes null as the receiver.
        last.setLong(null, 0);
    }

    /**
     * Lets the SDK's downloads run: FileDownloader's service in the main process (the app binds it, Robolectric does
     * not), room in the files folder (Robolectric's StatFs has none), and no FileProvider or FileDownloader message
     * left waiting on an earlier test's files folder or main looper.
     */
    public static void connectDownloads(Application app) throws Exception {
        // Registers 1000 blocks in total, free and available for the files folder.
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
        ((Map<?, ?>) field(FileProvider.class, "sCache")).clear();
        for (String queue : new String[]{"disposingList", "waitingQueue"}) {
            ((Collection<?>) field(FileDownloadMessageStation.class, queue)).clear();
        }
        FileDownloader.setup(app);
        if (!FileDownloader.getImpl().isServiceConnected()) {
            // Started only when not yet connected, so no second service is created.
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        }
    }

    private static Object field(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        // Reads the field from the message station's single instance; for a static field Java
        // ignores that receiver.
        return field.get(FileDownloadMessageStation.getImpl());
    }
}
