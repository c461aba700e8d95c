/*
 * Tracks how far Glide has downloaded each image. On its first call, addListener registers a
 * loader factory, after which Glide builds one ProgressInterceptor per GlideUrl request. loadData
 * opens an HttpURLConnection and wraps its body in a stream that counts bytes and posts each new
 * percent to the main thread. There, the listener stored under that url string is called if it is
 * still present. The static LISTENERS map and registered flag are shared by all fetchers, and
 * cleanup closes the stream and disconnects.
 */
package com.belmevan.android.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belmevan.base.config.GlobalConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports how much of an image url Glide has downloaded, 0..100, to the listener added for that
 * url. Once a listener is added, Glide fetches http urls through this class.
 */
public class ProgressInterceptor implements DataFetcher<InputStream> {
    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Because register is synchronized, two first calls to addListener cannot both register the
     * factory.
     */
    private static boolean registered;

    private final GlideUrl url;
    private HttpURLConnection connection;
    private InputStream stream;

    public static void addListener(String url, ProgressListener listener) {
        register();
        // Listeners are keyed by the url string, so adding a second listener for the same url
        // replaces the first.
        LISTENERS.put(url, listener);
    }

    public static void removeListener(String url) {
        LISTENERS.remove(url);
    }

    private static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        // From here on, every GlideUrl load in this Glide instance gets a new ProgressInterceptor
        // per request, whether or not a listener exists. The requested width and height are
        // ignored.
        Glide.get(GlobalConfig.getAppContext()).register(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                        return new ModelLoader<GlideUrl, InputStream>() {
                            @Override
                            public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
                                return new ProgressInterceptor(model);
                            }
                        };
                    }

                    @Override
                    public void teardown() {}
                });
    }

    private ProgressInterceptor(GlideUrl url) {
        this.url = url;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        connection = (HttpURLConnection) url.toURL().openConnection();
        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // Any status outside 200..299 fails the load: for example 404 / 100 is 4, so an
        // IOException carrying the code and url reaches Glide.
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("Request failed " + connection.getResponseCode() + ": " + url);
        }
        // This must equal the string passed to addListener, because the posted runnable looks the
        // listener up by it.
        final String key = url.toStringUrl();
        final long total = connection.getContentLength();
        stream = new FilterInputStream(connection.getInputStream()) {
            private long read;
            private int percent = -1;

            @Override
            public int read() throws IOException {
                int b = super.read();
                count(b < 0 ? -1 : 1);
                return b;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int n = super.read(buffer, offset, length);
                count(n);
                return n;
            }

            // At the end of the stream, or with no length given, the progress jumps to 100.
            private void count(int n) {
                read += Math.max(n, 0);
                // Example: with total 2000 bytes and 500 read so far, 500 * 100 / 2000 gives 25.
                // The long arithmetic keeps read * 100 from overflowing on large bodies.
                final int p = n < 0 || total <= 0 ? 100 : (int) (read * 100 / total);
                // Posting only when the whole percent changes means one main-thread post per
                // distinct value rather than one per read call.
                if (p != percent) {
                    percent = p;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // The lookup happens when the runnable runs, so a listener removed in
                            // the meantime is not called.
                            ProgressListener listener = LISTENERS.get(key);
                            if (listener != null) {
                                listener.onProgress(p);
                            }
                        }
                    });
                }
            }
        };
        return stream;
    }

    @Override
    public void cleanup() {
        // A failing close is ignored so that the connection is still disconnected.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public String getId() {
        return url.getCacheKey();
    }

    /**
     * cancel does nothing, so a request in progress keeps reading until its stream ends or fails.
     */
    @Override
    public void cancel() {}
}
