/*
 * Stand-in for RxHttp's CookieStore (not the library): an okhttp3.CookieJar that keeps cookies in
 * memory and the persistent ones in a file, one Set-Cookie line each.
 */
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class CookieStore implements CookieJar {

    private final File file;
    private final List<Cookie> cookies = new ArrayList<>();

    public CookieStore(File file) {
        this.file = file;
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            for (String line; (line = source.readUtf8Line()) != null; ) {
                int tab = line.indexOf('\t');
                HttpUrl url = HttpUrl.parse(line.substring(0, Math.max(tab, 0)));
                Cookie cookie = url == null ? null : Cookie.parse(url, line.substring(tab + 1));
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
        } catch (IOException ignored) {
            // No file yet: start empty.
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        for (Cookie cookie : list) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            cookies.add(cookie);
        }
        write();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private void write() {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            long now = System.currentTimeMillis();
            for (Cookie cookie : cookies) {
                if (cookie.persistent() && cookie.expiresAt() >= now) {
                    String scheme = cookie.secure() ? "https://" : "http://";
                    sink.writeUtf8(scheme + cookie.domain() + cookie.path() + "\t" + cookie + "\n");
                }
            }
        } catch (IOException ignored) {
            // No writable folder: the cookies stay in memory.
        }
    }
}
