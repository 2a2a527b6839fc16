/*
 * Lazily builds one shared media cache and a data source factory that reads through it, fetching
 * misses over HTTP and writing them back. getCacheDataSourceFactory() calls getCache(), so both
 * use the same SimpleCache in the app's cache directory. Each lazy field uses double-checked
 * locking on the class monitor with volatile fields, and the nested synchronized blocks take the
 * same reentrant monitor, so they cannot deadlock each other.
 */
package com.meltara.speech.media;

import android.content.Context;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class MediaCache {

    public static final MediaCache instance = new MediaCache();

    /**
     * Only one instance may exist, because SimpleCache locks its folder and a second instance on
     * the same directory fails.
     */
    public volatile Cache cache;
    public volatile DatabaseProvider databaseProvider;
    public volatile DataSource.Factory upstreamFactory;
    public volatile CacheDataSource.Factory cacheFactory;

    public CacheDataSource.Factory getCacheDataSourceFactory(Context context){
        if (cacheFactory == null) {
            synchronized (MediaCache.class) {
                if (cacheFactory == null) {
                    Cache cache = MediaCache.instance.getCache(context);

                    CacheDataSink.Factory sinkFactory = new CacheDataSink.Factory()
                            .setCache(cache)
                            .setFragmentSize(CacheDataSink.DEFAULT_FRAGMENT_SIZE)
                            .setBufferSize(CacheDataSink.DEFAULT_BUFFER_SIZE);

                    // FLAG_BLOCK_ON_CACHE makes a read wait while another reader holds the same
                    // cached span, instead of bypassing the cache.
                    CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                            .setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE)
                            .setCache(cache);

                    if (MediaCache.instance.upstreamFactory == null) {
                        synchronized (MediaCache.class) {
                            if (MediaCache.instance.upstreamFactory == null) {
                                MediaCache.instance.upstreamFactory = new DefaultHttpDataSource.Factory();
                            }
                        }
                    }
                    
                    // Cache writes go through sinkFactory, so data fetched upstream is stored for
                    // the next play.
                    cacheFactory = cacheDataSourceFactory.setUpstreamDataSourceFactory(MediaCache.instance.upstreamFactory)
                            .setCacheWriteDataSinkFactory(sinkFactory);
                }
            }
        }
        
        return cacheFactory;
    }

    public Cache getCache(Context context) {
        if (cache == null) {
            synchronized (MediaCache.class) {
                if (cache == null) {
                    String appCacheDir = context.getCacheDir().getAbsolutePath();
                    // Cache files go under downloads in the app cache dir; the evictor below caps
                    // them at 1024 * 1024 * 100 = 104,857,600 bytes.
                    File file = new File(appCacheDir, "downloads");
                    
                    /*
                     * 第二个参数是缓存策略，LeastRecentlyUsedCacheEvictor是最近最少使用策略，这里我们设置的最大容量为100MB
                     */
                    LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(1024 * 1024 * 100);
                    if (databaseProvider == null) {
                        synchronized (MediaCache.class) {
                            if (databaseProvider == null) {
                                // Holds the cache index; it is built from the context passed on
                                // the first call.
                                databaseProvider = new ExoDatabaseProvider(context);
                            }
                        }
                    }

                    cache = new SimpleCache(file, evictor, databaseProvider);
                }
            }
        }

        return cache;
    }

}
