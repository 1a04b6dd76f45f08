/*
 * Robolectric tests, with native graphics, for the ShowEditActivity editor and for two of its
 * views, StickerView and GraffitiView. open() starts the editor as the app does, through
 * launchEditor on a host activity, and then builds it from the captured intent. openPicture first
 * writes a 200x100 all-blue PNG, waits for it to load and adds one sticker, so every picture test
 * starts with a sticker on screen. The tests drive the UI with clicks, list picks and synthetic
 * touches, idling the main looper after each step. They check results by decoding the saved output
 * and matching pixel colours loosely. The video test runs ffmpeg to make the input clip and to
 * read back a frame.
 */
package com.draririo.bi.zhi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draririo.bi.zhi.App;
import com.draririo.bi.zhi.TestSupport;
import com.draririo.bi.zhi.view.GraffitiView;
import com.draririo.bi.zhi.view.stickers.*;
import com.laidian.linsge.zhi.R;

import okhttp3.mockwebserver.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowEditActivityTest {
    /**
     * Editor under test, assigned by open; every helper looks its views up here.
     */
    private ShowEditActivity a;

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test // job 9 on a picture: sticker, text sticker, stroke, apply, save -> JPEG with the overlay
    public void pictureSaveWritesOverlayJpeg() throws Exception {
        openPicture();
        GraffitiView g = a.findViewById(R.id.graffiti_view);
        a.findViewById(R.id.qib_txt).performClick();
        idle();
        clickText("是");
        // Picks go by the index of the laid-out child, so they depend on each list's order.
        pick(R.id.recycler_txt_color, 1); // black
        pick(R.id.recycler_txt_typeface, 1);
        // Choosing typeface row 1 must move the input field away from the default face.
        assertNotEquals(Typeface.DEFAULT, ((TextView) a.findViewById(R.id.tv_txt_input)).getTypeface());
        enterText("Hi");
        a.findViewById(R.id.qib_graffiti).performClick();
        idle();
        clickText("是");
        pick(R.id.recycler_graffiti_color, 4); // #F6CA44
        // The sticker view is empty after this switch, yet the save check below still finds red in
        // the centre, so answering "是" kept the sticker's drawing.
        assertTrue(((StickerView) a.findViewById(R.id.sticker_view)).isNoneSticker());
        // The stroke runs at 10% height from 10% to 30% width. Mapped onto the 200x100 picture,
        // that is y 10 and x 20 to 60, which is why (40, 10) is sampled below.
        float y = g.getHeight() * 0.1f;
        touch(g, MotionEvent.ACTION_DOWN, g.getWidth() * 0.1f, y);
        touch(g, MotionEvent.ACTION_MOVE, g.getWidth() * 0.3f, y);
        touch(g, MotionEvent.ACTION_UP, g.getWidth() * 0.3f, y);
        // Top bar right text saves; the activity finishes once the JPEG is written.
        a.findViewById(R.id.top_bar_right_text).performClick();
        idle();
        assertTrue(a.isFinishing());
        File[] out = new File(App.getContext().getImageSaveDir()).listFiles();
        // Exactly one file is expected, which relies on the image save directory starting empty.
        assertEquals(1, out.length);
        assertTrue(out[0].getName().endsWith(".jpg"));
        byte[] jpg = Files.readAllBytes(out[0].toPath());
        Bitmap b = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        assertEquals(200, b.getWidth());
        // isColor allows a difference below 90 on each channel, which absorbs JPEG artefacts and
        // blending.
        assertTrue(isColor(b.getPixel(40, 10), 246, 202, 68)); // stroke
        // The bottom-right corner is away from the stroke and the centred overlays, so it should
        // still show the blue background.
        assertTrue(isColor(b.getPixel(195, 95), 0, 0, 255)); // picture
        int red = 0, text = 0;
        // Scans the centre block, x 70..129 and y 25..74 (3000 pixels), counting near-red and
        // near-black pixels. The thresholds of 100 and 10 allow for partial coverage.
        for (int x = 70; x < 130; x++) for (int yy = 25; yy < 75; yy++) {
            red += isColor(b.getPixel(x, yy), 255, 0, 0) ? 1 : 0;
            text += isColor(b.getPixel(x, yy), 0, 0, 0) ? 1 : 0;
        }
        assertTrue("sticker " + red, red > 100);
        assertTrue("text " + text, text > 10);
    }

    @Test // "否" drops the stickers; an empty text warns and adds nothing
    public void discardDropsStickersAndEmptyTextWarns() throws Exception {
        openPicture();
        a.findViewById(R.id.qib_txt).performClick();
        idle();
        clickText("否");
        StickerView sv = a.findViewById(R.id.sticker_view);
        assertTrue(sv.isNoneSticker());
        // The foreground layer is fully transparent at its centre, so discarding left nothing
        // painted there.
        Bitmap fg = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image_view_fg)).getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(fg.getPixel(fg.getWidth() / 2, fg.getHeight() / 2)));
        // Confirming an empty string must show the "请输入文本" warning and must not add a text
        // sticker.
        enterText("");
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请输入文本"));
        assertTrue(sv.isNoneSticker());
    }

    @Test // job 9 on a video: ffmpeg error removes the files; then copy via RxHttp and merge into an .mp4
    public void videoSaveMergesOverlayIntoMp4() throws Exception {
        File dir = App.getContext().getCacheDir(), src = new File(dir, "in.mp4");
        // lavfi testsrc makes a 1 s, 160x120, 10 fps clip; yuv420p keeps it in a common pixel
        // format.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10", "-pix_fmt", "yuv420p", src.getPath());
        // The clip is served over HTTP so the editor works from a remote URL.
        MockWebServer server = TestSupport.serve(Files.readAllBytes(src.toPath()));
        open("http://127.0.0.1:" + server.getPort() + "/v.mp4");
        VideoView v = a.findViewById(R.id.video_view);
        // The Robolectric VideoView decodes nothing, so the prepared callback is fired by hand
        // with a player that reports 160x120.
        shadowOf(v).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override public int getVideoWidth() { return 160; }
            @Override public int getVideoHeight() { return 120; }
        });
        idle();
        addSticker();
        File cached = new File(App.getContext().getVideoCacheDir(), "v.mp4");
        // Three junk bytes at the cache path make the first merge fail. The test then expects the
        // error dialog and empty image-cache and video-save directories.
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        a.findViewById(R.id.top_bar_right_text).performClick();
        // find matches a regex, so "出错了.*" accepts any text starting with that prefix.
        await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "出错了.*") != null);
        assertFalse(a.isFinishing());
        assertEquals(0, new File(App.getContext().getImageCacheDir()).list().length);
        assertEquals(0, new File(App.getContext().getVideoSaveDir()).list().length);
        // With the junk file gone, the second save fetches the clip into the cache again, which is
        // why cached has content afterwards.
        assertTrue(cached.delete());
        a.findViewById(R.id.top_bar_right_text).performClick();
        await(a::isFinishing);
        server.shutdown();
        assertTrue(cached.length() > 0);
        assertEquals(0, new File(App.getContext().getImageCacheDir()).list().length);
        File[] out = new File(App.getContext().getVideoSaveDir()).listFiles();
        assertEquals(1, out.length);
        assertTrue(out[0].getName().endsWith(".mp4"));
        File frame = new File(dir, "f.png");
        // Extracts the first frame of the merged mp4; its centre (80, 60) should be red from the
        // sticker.
        ffmpeg("-i", out[0].getPath(), "-frames:v", "1", frame.getPath());
        byte[] png = Files.readAllBytes(frame.toPath());
        Bitmap f = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertTrue(isColor(f.getPixel(80, 60), 255, 0, 0));
    }

    @Test // a font row rebound to the default entry before its font has loaded keeps the default face
    public void reboundFontRowKeepsDefaultFace() throws Exception {
        openPicture();
        RecyclerView list = a.findViewById(R.id.recycler_txt_typeface);
        // Unchecked cast so the adapter's create and bind methods can be called directly.
        RecyclerView.Adapter<RecyclerView.ViewHolder> fonts = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A row is created outside the list and bound to entry 1, which starts its font loading,
        // then at once rebound to entry 0.
        RecyclerView.ViewHolder row = fonts.onCreateViewHolder(list, 0);
        fonts.onBindViewHolder(row, 1);
        fonts.onBindViewHolder(row, 0);
        // Waiting 300 ms lets the entry-1 load finish; the row must still show the default face,
        // so a late result is not applied to a rebound row.
        Thread.sleep(300);
        idle();
        assertEquals(Typeface.DEFAULT, ((TextView) row.itemView.findViewById(R.id.tv_item)).getTypeface());
    }

    @Test // rules: a locked StickerView can't be dragged; the eraser clears strokes; reset clears isPaint
    public void stickerLockAndGraffitiEraser() {
        StickerView sv = new StickerView(App.getContext());
        // Laid out by hand at 100x100 because the view is not attached to a window.
        sv.layout(0, 0, 100, 100);
        sv.addSticker(new DrawableSticker(new ColorDrawable(Color.RED), 20));
        // Drags from (50,50) to (15,15); the corner (10,10) turns red and the centre becomes
        // transparent (0), so the sticker moved.
        drag(sv, 50, 15);
        assertEquals(Color.RED, sv.createBitmap().getPixel(10, 10));
        assertEquals(0, sv.createBitmap().getPixel(50, 50));
        sv.setLocked(true);
        // Once locked, a drag from (15,15) to (85,85) leaves the sticker in place: (10,10) stays
        // red and (90,90) stays empty.
        drag(sv, 15, 85);
        assertEquals(Color.RED, sv.createBitmap().getPixel(10, 10));
        assertEquals(0, sv.createBitmap().getPixel(90, 90));

        GraffitiView g = new GraffitiView(App.getContext());
        g.layout(0, 0, 100, 100);
        // A horizontal stroke along y 50 paints opaque pixels into the paint bitmap and sets
        // isPaint.
        touch(g, MotionEvent.ACTION_DOWN, 10, 50);
        touch(g, MotionEvent.ACTION_MOVE, 90, 50);
        assertTrue(g.isPaint());
        assertEquals(255, Color.alpha(g.getPaintBit().getPixel(50, 50)));
        g.setEraser(true);
        // The same stroke with the eraser on makes those pixels transparent again.
        touch(g, MotionEvent.ACTION_DOWN, 10, 50);
        touch(g, MotionEvent.ACTION_MOVE, 90, 50);
        assertEquals(0, Color.alpha(g.getPaintBit().getPixel(50, 50)));
        g.reset();
        assertFalse(g.isPaint());
    }

    private void openPicture() throws Exception {
        // All blue, so any pixel that is not overlaid can be checked against blue after saving.
        Bitmap pic = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.BLUE);
        File f = new File(App.getContext().getCacheDir(), "p.png");
        try (OutputStream o = new FileOutputStream(f)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        open(f.getPath());
        ImageView bg = a.findViewById(R.id.image_view);
        // Waits for the background to load before adding the sticker, so tests start from a shown
        // picture.
        await(() -> bg.getDrawable() != null);
        addSticker();
    }

    private void open(String path) {
        // launchEditor needs an activity to start from; the intent is taken from the host's shadow
        // so the editor gets the app's real extras.
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        ShowEditActivity.launchEditor(host, path);
        Intent i = shadowOf(host).getNextStartedActivity();
        a = Robolectric.buildActivity(ShowEditActivity.class, i).setup().get();
        idle();
    }

    /**
     * getChildAt counts only laid-out children, so index i must be on screen.
     */
    private void pick(int list, int i) {
        ((RecyclerView) a.findViewById(list)).getChildAt(i).performClick();
        idle();
    }

    private void addSticker() {
        pick(R.id.recycler_sticker, 0);
        assertFalse(((StickerView) a.findViewById(R.id.sticker_view)).isNoneSticker());
    }

    /**
     * Opens the text input dialog, sets the EditText to s and confirms.
     */
    private void enterText(String s) {
        a.findViewById(R.id.tv_txt_input).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_content)).setText(s);
        d.findViewById(R.id.qtv_confirm).performClick();
        idle();
    }

    private void clickText(String s) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s).performClick();
        // Advances one second of looper time, so delayed dialog work has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Depth-first search for the first TextView whose whole text matches s as a regex; returns
     * null if none does.
     */
    private static View find(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().matches(s)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), s);
            if (r != null) return r;
        }
        return null;
    }

    private static void drag(View v, float from, float to) {
        touch(v, MotionEvent.ACTION_DOWN, from, from);
        touch(v, MotionEvent.ACTION_MOVE, to, to);
        touch(v, MotionEvent.ACTION_UP, to, to);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are 0; each event goes through normal dispatch,
        // then the looper is drained.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /**
     * Loose match on each channel. For example, a JPEG-shifted blue of (10, 20, 230) still counts
     * as (0, 0, 255).
     */
    private static boolean isColor(int c, int r, int g, int b) {
        return Math.abs(Color.red(c) - r) < 90 && Math.abs(Color.green(c) - g) < 90 && Math.abs(Color.blue(c) - b) < 90;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 60 s, idling the looper each round, and fails with "timed
        // out" after the deadline.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    private static void ffmpeg(String... args) throws Exception {
        // Prepends the binary path and -y, which overwrites outputs, sends all output to
        // /dev/null, and requires exit code 0.
        String[] cmd = new String[args.length + 2];
        cmd[0] = "/usr/bin/ffmpeg";
        cmd[1] = "-y";
        System.arraycopy(args, 0, cmd, 2, args.length);
        assertEquals(0, new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start().waitFor());
    }
}
