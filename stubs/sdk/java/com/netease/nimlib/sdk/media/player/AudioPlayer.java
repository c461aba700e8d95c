// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): only what the app calls.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * The speaker is a device: this player makes no sound. It reports prepared and playing at once
 * and completion one second later, unless stopped first.
 */
public class AudioPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private OnPlayListener listener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onCompletion();
            }
        }
    };

    public AudioPlayer(Context context) {
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public void start(int audioStreamType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (path == null || !new File(path).exists()) {
                    listener.onError("file not found: " + path);
                    return;
                }
                listener.onPrepared();
                listener.onPlaying(0);
                handler.postDelayed(completion, 1000);
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
