/*
 * Drives TikTokCacheHelper's preload cache against a local server that holds four playlist URLs.
 * The request paths, and their order, show which pages it fetches. getPlayUrl shows whether a page
 * is served from a local file or from its remote URL. A local file is given only once the whole
 * body has arrived.
 */
package com.draririo.bi.zhi.toktik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.draririo.bi.zhi.App;
import com.draririo.bi.zhi.entity.TiktokBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class TikTokCacheHelperTest {

    @Test
    public void preloadGivesLocalCopyOnlyWhenCompleteInScrollDirectionAndPauseStopsIt() throws Exception {
        byte[] mp4 = Files.readAllBytes(new File("stubs/media/video/v1.mp4").toPath());
        MockWebServer server = new MockWebServer();
        // Sent at 100 bytes every 100 ms, so this first download is still under way when preload
        // is paused.
        server.enqueue(new MockResponse().setBody(new Buffer().write(mp4)).throttleBody(100, 100, java.util.concurrent.TimeUnit.MILLISECONDS));
        server.enqueue(new MockResponse().setBody(new Buffer().write(mp4)));
        server.enqueue(new MockResponse().setBody(new Buffer().write(mp4)));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        List<TiktokBean> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            list.add(new TiktokBean());
            list.get(i).movUrl = "http://127.0.0.1:" + server.getPort() + "/v" + i + ".mp4";
        }
        TikTokCacheHelper helper = TikTokCacheHelper.getInstance(App.getContext());
        helper.setPlaylist(list);

        // pausing while the pager moves cancels the download under way and the queued one
        helper.resumePreload(0, false);
        // Going forward from page 0, the first fetch is page 1; takeRequest blocks until that
        // request arrives.
        assertEquals("/v1.mp4", server.takeRequest().getPath());
        assertEquals(list.get(1).movUrl, helper.getPlayUrl(list.get(1).movUrl));
        helper.pausePreload(0, false);
        Thread.sleep(300);
        // Still one request after 300 ms: the pause kept the queued fetch from starting, and the
        // partly loaded page 1 is still given by its remote URL.
        assertEquals(1, server.getRequestCount());
        assertEquals(list.get(1).movUrl, helper.getPlayUrl(list.get(1).movUrl));

        // scrolling back preloads the pages before the current one, nearest first
        helper.resumePreload(2, true);
        assertEquals("/v1.mp4", server.takeRequest().getPath());
        assertEquals("/v0.mp4", server.takeRequest().getPath());
        // Waits at most 300 times 10 ms, three seconds, for page 0 to switch to a local path.
        for (int i = 0; i < 300 && helper.getPlayUrl(list.get(0).movUrl).startsWith("http"); i++) Thread.sleep(10);
        for (int i : new int[]{0, 1}) {
            assertArrayEquals(mp4, Files.readAllBytes(new File(helper.getPlayUrl(list.get(i).movUrl)).toPath()));
        }
        // Page 2 is the current page and page 3 lies ahead of it, so a backward preload fetches
        // neither.
        assertEquals(list.get(2).movUrl, helper.getPlayUrl(list.get(2).movUrl));
        assertEquals(list.get(3).movUrl, helper.getPlayUrl(list.get(3).movUrl));
        server.shutdown();
    }
}
