package com.draririo.bi.zhi.helper;

import android.app.Application;

import j.e_2;
import j.f.b.b_2;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpInit {

    static {
        new OkHttpClient.Builder().build();
    }

    /**
     * Sets up the shared HTTP client with a file cookie store, ten-second timeouts and a disk
     * cache.
     */
    public static void initHttp(Application application) {
        //缓存大小
        int maxSize = 100 * 1000;

        // Cookies persist in the external cache directory, which may be null when external storage
        // is unavailable.
        File cookieFile = new File(application.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new j.f.e.a(cookieFile))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        j.f.i.p.p(okHttpClient);

        //开启调试模式
        j.f.i.p.s(true, true);

        //指定缓存路径、缓存大小以及缓存策略
        File mCacheDir = new File(application.getExternalCacheDir(), "RxHttpCache");
        // Requests go to the network first and fall back to the cache when the network fails.
        e_2.h(mCacheDir, maxSize, b_2.REQUEST_NETWORK_FAILED_READ_CACHE);
        e_2.j("time");
    }
}
