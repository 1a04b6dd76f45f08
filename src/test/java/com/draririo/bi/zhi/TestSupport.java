package com.draririo.bi.zhi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.robolectric.RuntimeEnvironment;

/**
 * What several tests share: a local server for their media, waiting on the main looper, laying out
 * and tapping views, a view tree's text.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** A server on 127.0.0.1 that answers the given bodies in turn. */
    public static MockWebServer serve(byte[]... bodies) throws IOException {
        MockWebServer server = new MockWebServer();
        for (byte[] body : bodies) {
            // Each body answers one request, in the order given.
            server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        }
        // Port 0 takes any free port; callers get the address from server.url().
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /** Idles the main looper until done holds, for about five seconds at most; says whether it holds. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms sleep is about five seconds, plus the time spent idling. The final
        // check is returned so callers can assert on it or ignore it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** Measures and lays the view out at the given size, so that a list makes its rows. */
    public static void layOut(View view, int width, int height) {
        // EXACTLY specs force the given size, whatever the view's layout params say.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Taps the view, runs what the tap posted, and returns the activity it started. */
    public static Intent tapToStart(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the most recently started activity's intent off Robolectric's queue, so each tap
        // should be checked before the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The text of a view and of every view under it. */
    public static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        // The children's texts are joined in child order with no separator.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}
