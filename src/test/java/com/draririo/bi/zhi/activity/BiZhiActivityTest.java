/*
 * Tests BiZhiActivity's picture list under Robolectric. The type extra picks which set the adapter
 * holds, and tapping a row starts the image preview activity with that row's sourceUrl. The
 * preview's last button saves a picture fetched from a local MockWebServer into the public
 * Pictures folder. open builds the activity through setup with the type extra, and tapRow lays the
 * list out, clicks and runs what the click posted.
 */
package com.draririo.bi.zhi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.draririo.bi.zhi.TestSupport;
import com.draririo.bi.zhi.adapter.ImgBeanAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class BiZhiActivityTest {

    @After
    public void tearDown() {
        // Releases Glide's singleton so the next test does not reuse one bound to this test's
        // application.
        Glide.tearDown();
    }

    private static BiZhiActivity open(int type) {
        return Robolectric.buildActivity(BiZhiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BiZhiActivity.class).putExtra("type", type)).setup().get();
    }

    private static void tapRow(BiZhiActivity screen, int index) {
        // Without measure and layout the list has no child rows, and getChildAt would return null.
        TestSupport.layOut(screen.list, 480, 1000);
        screen.list.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Type 1 shows 海绵宝宝.json, type 2 唯美.json; a tap opens the preview of that sourceUrl.
    @Test
    public void typeChoosesSetAndTapOpensPreview() {
        String[] sets = {"海绵宝宝", "唯美"};
        for (int type = 1; type <= 2; type++) {
            BiZhiActivity screen = open(type);
            ImgBeanAdapter adapter = (ImgBeanAdapter) screen.list.getAdapter();
            assertEquals(4, adapter.getData().size());
            // Row 3's source field names the set that was loaded, which tells the two types apart.
            assertEquals(sets[type - 1], adapter.getData().get(3).source);
            tapRow(screen, 3);
            Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("cc.shinichi.library.ImagePreviewActivity", preview.getComponent().getClassName());
            assertEquals(adapter.getData().get(3).sourceUrl, preview.getStringExtra("image"));
        }
    }

    // The preview's save button stores the picture served over http in the Pictures folder.
    @Test
    public void previewSavesServedPictureIntoPictures() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG made here is the served body, so the saved file can be compared byte for
        // byte.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = TestSupport.serve(png.toByteArray());
        BiZhiActivity screen = open(1);
        ((ImgBeanAdapter) screen.list.getAdapter()).getData().get(0).sourceUrl = server.url("/p.png").toString();
        tapRow(screen, 0);
        Activity preview = Robolectric.buildActivity(cc.shinichi.library.ImagePreviewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ViewGroup root = preview.findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) root.getChildAt(0);
        // The save button is taken as the last child of the preview's root frame.
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        // Idles the main looper until a toast appears, for up to about five seconds.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertEquals(true, saved[0].getName().endsWith(".png"));
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(saved[0].toPath()));
        server.shutdown();
    }
}
