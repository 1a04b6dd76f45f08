/*
 * HttpInit sets up the app-wide RxHttp client once at startup. It builds an OkHttpClient that
 * keeps cookies in a file under the external cache folder and waits at most 10 seconds for
 * connect, read and write. It hands that client to RxHttp, turns on debug logging, and sets up a
 * response cache of 100000 bytes in a second external cache folder.
 */
package com.draririo.bi.zhi.helper;

import android.app.Application;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpInit {

    /**
     * Must run before any RxHttp request, since it installs the client those requests use.
     */
    public static void initHttp(Application application) {
        //缓存大小
        int maxSize = 100 * 1000;

        // getExternalCacheDir() can be null when external storage is not available. In that case
        // new File(null, name) resolves the name relative to the working directory.
        File cookieFile = new File(application.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new rxhttp.wrapper.cookie.CookieStore(cookieFile))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        // Every later RxHttp call shares this client, including its cookie store and timeouts.
        rxhttp.wrapper.param.RxHttp.init(okHttpClient);

        //开启调试模式
        rxhttp.wrapper.param.RxHttp.setDebug(true, true);

        //指定缓存路径、缓存大小以及缓存策略
        File mCacheDir = new File(application.getExternalCacheDir(), "RxHttpCache");
        // With REQUEST_NETWORK_FAILED_READ_CACHE, a request goes to the network first and falls
        // back to the cached response only if the network request fails.
        RxHttpPlugins.setCache(mCacheDir, maxSize, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // Leaves the "time" parameter out of cache keys, so requests that differ only by that
        // value share one cache entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
