package com.draririo.bi.zhi.toktik;

import android.content.Context;

import com.draririo.bi.zhi.entity.TiktokBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the videos next to the current page into a cache folder on a background thread, so
 * that paging to them plays the local copy. A file appears under its final name only when complete.
 */
public class TikTokCacheHelper {
    /**
     * Two videos ahead of the current one, or behind it when reversed.
     */
    private static final int PRELOAD_COUNT = 2;
    private static TikTokCacheHelper instance;

    private final Context context;
    private final File cacheDir;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * A single thread runs one download at a time, so currentCall is the only download under way.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    // Raised by pausePreload; queued downloads of an older round are skipped.
    private final AtomicInteger round = new AtomicInteger();
    /**
     * Volatile, because the download thread sets it and pausePreload reads it from the caller's
     * thread.
     */
    private volatile Call currentCall;
    private List<TiktokBean> playlist = new ArrayList<>();

    private TikTokCacheHelper(Context context) {
        this.context = context;
        cacheDir = new File(context.getCacheDir(), "tiktok");
        cacheDir.mkdirs();
    }

    public static synchronized TikTokCacheHelper getInstance(Context context) {
        // A new Application (as in each test) gets a helper over its own cache folder.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TikTokCacheHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Keeps the list itself, not a copy, so the adapter and the preloader see the same entries.
     */
    void setPlaylist(List<TiktokBean> playlist) {
        this.playlist = playlist;
    }

    /**
     * The local file once it is fully downloaded, otherwise the URL for streaming.
     */
    public String getPlayUrl(String url) {
        File file = cacheFile(url);
        return file.exists() ? file.getAbsolutePath() : url;
    }

    /**
     * Preloads the next videos after position, or the ones before it when reverse.
     */
    public void resumePreload(int position, boolean reverse) {
        // Read once, so every download queued here is dropped by the next pause.
        int current = round.get();
        for (int i = 1; i <= PRELOAD_COUNT; i++) {
            int target = reverse ? position - i : position + i;
            // Stops at either end of the playlist; for example, position 0 reversed queues
            // nothing.
            if (target < 0 || target >= playlist.size()) break;
            String url = playlist.get(target).movUrl;
            // Only http(s) videos are preloaded: OkHttp rejects other URLs (the asset ones).
            if (HttpUrl.parse(url) != null && !cacheFile(url).exists()) {
                executor.execute(() -> download(url, current));
            }
        }
    }

    /**
     * Stops all preloading, including a download under way, until the next resumePreload.
     */
    public void pausePreload(int position, boolean reverse) {
        round.incrementAndGet();
        // Read once into a local, so a download finishing at the same moment cannot null it
        // between the check and the cancel.
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    private void download(String url, int forRound) {
        File file = cacheFile(url);
        // Checked again on the worker, because an earlier queued task may already have fetched the
        // same URL.
        if (forRound != round.get() || file.exists()) return;
        // Written under .tmp first, so getPlayUrl never returns a half-written file.
        File tmp = new File(file.getPath() + ".tmp");
        Call call = client.newCall(new Request.Builder().url(url).build());
        currentCall = call;
        // A pause between the check above and currentCall being set would have missed this call.
        if (forRound != round.get()) return;
        try (Response response = call.execute()) {
            if (!response.isSuccessful() || response.body() == null) return;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            tmp.renameTo(file);
        } catch (IOException e) {
            // A cancelled call ends here too, and it leaves no partial file.
            tmp.delete();
        } finally {
            currentCall = null;
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // The name is the MD5 of the URL as 32 zero-padded hex digits, so one URL always maps
            // to one file.
            return new File(cacheDir, String.format("%032x", new BigInteger(1, digest)) + ".mp4");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
