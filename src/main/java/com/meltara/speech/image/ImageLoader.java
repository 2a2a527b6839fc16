/*
 * Loads images into ImageViews. Resource ids are set at once. URLs are fetched with OkHttp on a
 * two-thread pool, decoded to a Bitmap and posted to the main thread. The URL tag on the target
 * decides whether a finished load is still wanted.
 */
package com.meltara.speech.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.meltara.speech.crash.MainThreadHandler;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载：网络图片在后台线程下载解码后设置到 ImageView
 */
public class ImageLoader {

    public static class SingletonHolder {
        public static final ImageLoader instance = new ImageLoader();
    }

    public final OkHttpClient client = new OkHttpClient();
    public final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ImageLoader getInstance() {
        return SingletonHolder.instance;
    }

    public void loadImage(Context context, int resId, ImageView target) {
        target.setImageResource(resId);
    }

    public void loadImage(Context context, final String url, final ImageView target) {
        // An empty URL or null target returns without touching the view, so any earlier image
        // stays.
        if (TextUtils.isEmpty(url) || target == null) {
            return;
        }
        // 复用的 ImageView 只显示最后一次请求的图片
        target.setTag(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                // try-with-resources closes the stream and the response even when decoding fails.
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                     InputStream in = response.body().byteStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // Network and decode failures are dropped; the view keeps what it already
                    // shows.
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                MainThreadHandler.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread: if a later request retagged this view, this
                        // result is thrown away.
                        if (url.equals(target.getTag())) {
                            target.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
