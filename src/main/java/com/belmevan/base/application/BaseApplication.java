/*
 * Sets up process-wide state at app start. onCreate stores the application as GlobalConfig's
 * context and builds a Volley request queue, which other code reaches through the static getter.
 * The getter returns null until onCreate has run.
 */
package com.belmevan.base.application;

import android.app.Application;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.belmevan.base.config.GlobalConfig;

import java.io.File;

public class BaseApplication extends Application {

    private static RequestQueue requestQueue;

    /**
     * 初始化请求队列, 预设1M硬盘缓冲区大小
     */
    private void initRequestQueue() {
        // The cap is 1024 * 1024 = 1,048,576 bytes, kept in a "volley" folder under the app's
        // cache directory.
        Cache cache = new DiskBasedCache(new File(getCacheDir(), "volley"), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        requestQueue = new RequestQueue(cache, network);
        // start launches the queue's dispatchers; without it, added requests would never be sent.
        requestQueue.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalConfig.setAppContext(this);
        initRequestQueue();
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
