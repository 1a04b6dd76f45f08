/*
 * Stand-in for RxHttp (not the library): GET downloads on the OkHttp client handed to init, as
 * RxJava 2 Observables.
 */
package rxhttp.wrapper.param;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public final class RxHttp {

    private static OkHttpClient client;
    private static boolean debug;

    private final String url;

    private RxHttp(String url) {
        this.url = url;
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * This stub ignores segmentPrint, which RxHttp uses to split long log output into segments.
     */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
    }

    public static RxHttp get(String url) {
        return new RxHttp(url);
    }

    /**
     * Downloads the body to destPath (creating its folders) on an io thread and emits destPath. A
     * response other than 2xx is an error; a failed download leaves no file behind.
     */
    public Observable<String> asDownload(String destPath) {
        return Observable.fromCallable(() -> {
            if (debug) {
                Log.d("RxHttp", "GET " + url + " -> " + destPath);
            }
            OkHttpClient http = client != null ? client : (client = new OkHttpClient());
            File file = new File(destPath);
            try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(response.body().source());
                }
            } catch (IOException e) {
                file.delete();
                throw e;
            }
            return destPath;
        }).subscribeOn(Schedulers.io());
    }
}
