// Stand-in for Qiniu's UploadManager (com.qiniu:qiniu-android-sdk 7.3.15; the real one uploads to
// Qiniu's hosts). On a worker thread it POSTs the raw bytes to {rumo.host}/upload?key=K&token=T (key
// left out when null; the stand-in server then names it) and reports progress and the outcome (key,
// ResponseInfo, the server's JSON answer such as {"key":K,"hash":md5}) on the main thread. Without
// rumo.host it fails with UnknownHost.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UploadManager {

    private static final int CHUNK = 64 * 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void put(String filePath, String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        put(new File(filePath), key, token, completionHandler, options);
    }

    public void put(final File file, final String key, final String token, final UpCompletionHandler completionHandler,
                    final UploadOptions options) {
        new Thread(new Runnable() {
            @Override public void run() {
                byte[] data;
                try {
                    data = readFile(file);
                } catch (IOException e) {
                    // Qiniu's code for an unreadable file
                    complete(completionHandler, key, new ResponseInfo(-3, e.toString()), null);
                    return;
                }
                upload(data, key, token, completionHandler, options);
            }
        }, "qiniu-upload").start();
    }

    /**
     * Nothing is checked before the worker thread starts. Qiniu's UploadManager rejects a null
     * completion handler with IllegalArgumentException and reports null data or an empty token as
     * an invalid argument or token. Here a null token is sent empty and null data surfaces as
     * NetworkError.
     */
    public void put(final byte[] data, final String key, final String token, final UpCompletionHandler completionHandler,
                    final UploadOptions options) {
        new Thread(new Runnable() {
            @Override public void run() {
                upload(data, key, token, completionHandler, options);
            }
        }, "qiniu-upload").start();
    }

    private void upload(byte[] data, final String key, String token, UpCompletionHandler completionHandler,
                        UploadOptions options) {
        String host = System.getProperty("rumo.host");
        if (host == null || host.length() == 0) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.UnknownHost, "rumo.host is not set"), null);
            return;
        }
        HttpURLConnection conn = null;
        try {
            String url = host + "/upload?" + (key != null ? "key=" + URLEncoder.encode(key, "UTF-8") + "&" : "")
                    + "token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", options != null && options.mimeType != null
                    ? options.mimeType : "application/octet-stream");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            // The whole body goes in one request, written in 64 KiB pieces with a cancel check
            // before each; Qiniu sends large files as resumable blocks instead.
            for (int sent = 0; sent < data.length; ) {
                if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                    complete(completionHandler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user"), null);
                    return;
                }
                int n = Math.min(CHUNK, data.length - sent);
                out.write(data, sent, n);
                sent += n;
                if (options != null && options.progressHandler != null) {
                    final UpProgressHandler progressHandler = options.progressHandler;
                    final double percent = (double) sent / data.length;
                    mainHandler.post(new Runnable() {
                        @Override public void run() {
                            progressHandler.progress(key, percent);
                        }
                    });
                }
            }
            out.close();
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : new String(readAll(in), "UTF-8");
            JSONObject response = body.trim().startsWith("{") ? new JSONObject(body) : null;
            String error = status == 200 ? null : (response != null ? response.optString("error", body) : body);
            complete(completionHandler, key, new ResponseInfo(status, error), response);
        } catch (Exception e) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.NetworkError, e.toString()), null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void complete(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                          final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override public void run() {
                handler.complete(key, info, response);
            }
        });
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
