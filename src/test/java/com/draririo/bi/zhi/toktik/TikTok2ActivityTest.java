/*
 * Tests the vertical video pager screen: opening at an index, swipes that move the shared player
 * and the title, the end of its playback-polling thread on close, and the download button's
 * saving, reuse and failure tips. Robolectric's ShadowMediaPlayer plays nothing; it reports a
 * one-second clip, and the create listener keeps the latest player's shadow in media. Each screen
 * is started through TikTok2Activity.start, so its intent extras are the ones the app builds.
 */
package com.draririo.bi.zhi.toktik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.draririo.bi.zhi.TestSupport.serve;
import static com.draririo.bi.zhi.TestSupport.text;
import static com.draririo.bi.zhi.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draririo.bi.zhi.App;
import com.draririo.bi.zhi.entity.TiktokBean;
import com.laidian.linsge.zhi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class TikTok2ActivityTest {
    private final App app = App.getContext();
    /**
     * Shadow of the most recently created MediaPlayer, filled by the create listener, so
     * assertions read the data source the activity set last.
     */
    private ShadowMediaPlayer media;

    @Before
    public void setUp() {
        // Every source reports a length of 1000 ms and a preparation delay of 0, so playback can
        // start right away; a test may replace this provider.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void opensAtIndexAndVerticalSwipeMovesPlayerAndTitle() throws Exception {
        TikTok2Activity a = open(1);
        VerticalViewPager vp = a.findViewById(R.id.vvp);
        TextView title = a.findViewById(R.id.title);
        assertEquals(1, vp.getCurrentItem());
        assertEquals(page(vp, 1), a.player.getParent());
        assertEquals(DataSource.toDataSource("http://127.0.0.1:8765/video/v3.mp4"), media.getDataSource());
        // The title is the name passed to start plus the page number counted from 1: index 1 shows
        // 复仇者联盟 2, and index 2 shows 复仇者联盟 3.
        assertEquals("复仇者联盟 2", title.getText().toString());
        // the next page lies below the current one; the loading tip closes and the cover hides once playing
        assertEquals(vp.getHeight(), page(vp, 2).getTranslationY(), 1);
        // The delta of 1 allows for rounding of the float translations.
        assertEquals(vp.getScrollX(), page(vp, 2).getLeft() + page(vp, 2).getTranslationX(), 1);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> !loading.isShowing()));
        assertEquals(View.GONE, holder(vp, 1).cover.getVisibility());

        // A horizontal drag across the middle has to leave the page unchanged; only the upward
        // drag that follows turns to page 2.
        swipe(vp, 0.8f, 0.5f, 0.2f, 0.5f);
        assertEquals(1, vp.getCurrentItem());
        swipe(vp, 0.5f, 0.8f, 0.5f, 0.2f);
        assertEquals(2, vp.getCurrentItem());
        assertEquals(page(vp, 2), a.player.getParent());
        assertEquals(DataSource.toDataSource("http://127.0.0.1:8765/video/v4.mp4"), media.getDataSource());
        assertEquals("复仇者联盟 3", title.getText().toString());
        assertTrue(waitFor(() -> holder(vp, 2).cover.getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, holder(vp, 1).cover.getVisibility());
    }

    @Test // a video that never starts: closing the screen ends the thread that polls for playback
    public void closingWhileLoadingEndsPlaybackPolling() throws Exception {
        // A negative preparation delay means preparation never completes in Robolectric, so the
        // video stays loading and the polling thread keeps running.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, -1));
        TikTok2Activity a = open(0);
        assertTrue(polling());
        a.finish();
        assertTrue(waitFor(() -> !polling()));
    }

    private static boolean polling() {
        // Looks through every live thread's stack for a frame of a class nested in
        // TikTok2Activity, whose name is the activity's followed by $; a thread running such code
        // counts as the poller.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(TikTok2Activity.class.getName() + "$")));
    }

    @Test // the second tap finds the saved file; a download cut off midway shows a failure and keeps no file
    public void downloadSavesCurrentVideoOnceAndShowsTip() throws Exception {
        byte[] mp4 = Files.readAllBytes(new File("stubs/media/video/v1.mp4").toPath());
        MockWebServer server = serve(mp4);
        // A queued response that drops the connection partway through the body, meant for the
        // later cut.mp4 download.
        server.enqueue(new MockResponse().setBody(new Buffer().write(mp4)).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TikTok2Activity a = open(0);
        // the shipped list names the media server; the current one is pointed at the test's own server
        Field list = TikTok2Activity.class.getDeclaredField("tiktokList");
        list.setAccessible(true);
        ((List<TiktokBean>) list.get(a)).get(0).movUrl = "http://127.0.0.1:" + server.getPort() + "/dl/clip.mp4";
        // The saved file takes its name from the last segment of the URL.
        File saved = new File(app.getDownloadDir(), "clip.mp4");

        for (int i = 0; i < 2; i++) {
            tapDownload(a, "下载成功");
            assertArrayEquals(mp4, Files.readAllBytes(saved.toPath()));
        }
        // One request for two taps: the second tap found clip.mp4 already saved and fetched
        // nothing.
        assertEquals(1, server.getRequestCount());
        ((List<TiktokBean>) list.get(a)).get(0).movUrl = "http://127.0.0.1:" + server.getPort() + "/dl/cut.mp4";
        tapDownload(a, "下载失败");
        assertFalse(new File(app.getDownloadDir(), "cut.mp4").exists());
        server.shutdown();
    }

    /** Taps download once the previous tip has gone, and waits for a tip showing the given text. */
    private static void tapDownload(TikTok2Activity a, String tip) throws InterruptedException {
        // Runs two seconds of main-looper time first, so the earlier tip can close and the wait
        // below cannot match it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.findViewById(R.id.ivDownload).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(tip)));
    }

    private TikTok2Activity open(int index) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TikTok2Activity.start(from, index, "复仇者联盟");
        TikTok2Activity a = Robolectric.buildActivity(TikTok2Activity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The 600 ms idle lets delayed startup work on the main looper run before the tests look
        // at the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return a;
    }

    private static View page(ViewGroup vp, int position) {
        for (int i = 0; i < vp.getChildCount(); i++) {
            // Pages are matched by the position in their PageHolder tag, not by child order; null
            // comes back when no attached page has that position.
            if (((TikTokPagerAdapter.PageHolder) vp.getChildAt(i).getTag()).position == position) return vp.getChildAt(i);
        }
        return null;
    }

    private static TikTokPagerAdapter.PageHolder holder(ViewGroup vp, int position) {
        return (TikTokPagerAdapter.PageHolder) page(vp, position).getTag();
    }

    private static void swipe(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        float w = v.getWidth(), h = v.getHeight();
        // Eleven events 10 ms apart: DOWN at step 0, UP at step 10 and MOVE in between, each
        // placed at fraction i/10 of the way, in fractions of the view's size; with x0 0.8 and x1
        // 0.2, step 5 lies at half the width.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = i / 10f;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, w * (x0 + (x1 - x0) * f), h * (y0 + (y1 - y0) * f), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
