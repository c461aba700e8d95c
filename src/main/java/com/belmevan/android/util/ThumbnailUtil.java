package com.belmevan.android.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Video thumbnails, taken off the main thread and kept per url.
 */
public class ThumbnailUtil {

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(20);
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Takes a frame of the video at a http url or a file path. The callback comes on the main
     * thread, with null when no frame could be read.
     */
    public static void createVideoThumbnail(final String urlOrPath, final BitmapCallback callback) {
        Bitmap cached = CACHE.get(urlOrPath);
        if (cached != null) {
            callback.onBitmapReady(cached);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = frame(urlOrPath);
                if (bitmap != null) {
                    CACHE.put(urlOrPath, bitmap);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapReady(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap frame(String urlOrPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (urlOrPath.startsWith("http")) {
                retriever.setDataSource(urlOrPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(urlOrPath);
            }
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
