/*
 * Keeps downloaders findable by key without holding them alive. Each Entry weakly references an
 * AppDownloader, is registered with the shared reference queue and carries the install receiver to
 * unregister. purge drains collected entries, and CleanupTask also drops live downloaders that
 * have no listeners and no APK file, then purges.
 */
package com.meltara.speech.download;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载器缓存：key 为 广告id&包名&logId，弱引用持有 AppDownloader，回收后注销其安装广播
 */
public class DownloaderRegistry {

    public static Map<String, Entry> entries = new ConcurrentHashMap<>();

    public static ReferenceQueue<AppDownloader> queue = new ReferenceQueue<>();

    public static class Holder {
        public static final DownloaderRegistry INSTANCE = new DownloaderRegistry();
    }

    public static class Entry extends WeakReference<AppDownloader> {
        public final String key;
        public final AppDownloader.InstallReceiver receiver;

        public Entry(AppDownloader referent, ReferenceQueue<? super AppDownloader> q, String key, AppDownloader.InstallReceiver receiver) {
            super(referent, q);
            this.key = key;
            this.receiver = receiver;
        }
    }

    /**
     * 清理已被回收的下载器
     */
    public void purge() {
        Reference<? extends AppDownloader> ref;
        while ((ref = queue.poll()) != null) {
            Entry entry = (Entry) ref;
            // The two-argument remove deletes the mapping only if it still points at this entry,
            // so a newer downloader stored under the same key is kept.
            entries.remove(entry.key, entry);
            unregister(entry.receiver);
        }
    }

    public static void unregister(AppDownloader.InstallReceiver receiver) {
        // The flag makes unregistering happen once even when CleanupTask and purge both reach the
        // same receiver, since a second unregisterReceiver call would throw.
        if (receiver.registered) {
            receiver.registered = false;
            receiver.context.unregisterReceiver(receiver);
        }
    }

    /**
     * 延时清理：移除没有监听器且不在下载中的下载器
     */
    public static class CleanupTask implements Runnable {

        @Override
        public void run() {
            Iterator<Map.Entry<String, Entry>> iterator = entries.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry entry = iterator.next().getValue();
                AppDownloader downloader = entry.get();
                if (downloader == null || (downloader.listeners.isEmpty() && !downloader.hasApkFile())) {
                    // ConcurrentHashMap iterators are weakly consistent and support remove, so
                    // entries can be dropped while other threads add to the map.
                    iterator.remove();
                    unregister(entry.receiver);
                }
            }
            Holder.INSTANCE.purge();
        }
    }
}
