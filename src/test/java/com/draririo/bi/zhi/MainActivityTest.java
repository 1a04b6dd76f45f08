/*
 * Starts MainActivity as a Robolectric activity on a fixed 360×640 dp xhdpi screen with native
 * graphics. It checks the four tab fragments and the fragment inside the third tab, then waits for
 * Glide's picture loads to stop. It prints the load counts and the visible texts, and saves the
 * drawn decor view as a PNG. Two recursive helpers walk the view tree: one tallies Glide requests
 * stored on views, the other collects the texts of views that are shown and on screen.
 */
package com.draririo.bi.zhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.Request;
import com.draririo.bi.zhi.fragment.HomeFrament;
import com.draririo.bi.zhi.fragment.Main2Fragment;
import com.draririo.bi.zhi.fragment.SettingFragment;
import com.draririo.bi.zhi.fragment.Tab2Frament;
import com.draririo.bi.zhi.fragment.Tab3Frament;
import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start in its host: launches MainActivity as the launcher does, prints the texts the
 * screen shows and writes a picture of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    @Test
    public void startShowsTheFourTabsAndWritesTheScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work, such as fragment transactions, before the fragments are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertEquals(4, pages.size());
        assertTrue(pages.get(0) instanceof HomeFrament);
        assertTrue(pages.get(1) instanceof Tab2Frament);
        assertTrue(pages.get(2) instanceof Tab3Frament);
        assertTrue(pages.get(3) instanceof SettingFragment);
        // The call-show tab shows Main2Fragment under its top bar.
        List<Fragment> inTab3 = pages.get(2).getChildFragmentManager().getFragments();
        assertTrue(inTab3.get(0) instanceof Main2Fragment);
        assertTrue(inTab3.get(0).getView() != null);

        View root = activity.getWindow().getDecorView();
        // The lists' thumbnails come from the media server that the README starts; without it they fail.
        TestSupport.waitFor(() -> countPictureLoads(root, new int[3])[0] == 0);
        // The counts are taken again with a fresh array, because countPictureLoads adds onto the
        // array it is given.
        int[] loads = countPictureLoads(root, new int[3]);
        System.out.println("Pictures loaded: " + loads[1] + " of " + loads[2]);
        List<String> texts = new ArrayList<>();
        collectShownTexts(root, texts);
        System.out.println("Main screen texts: " + texts);
        assertTrue(texts.contains("静态壁纸"));

        // Native graphics mode makes this draw real pixels; the decor view already has its
        // laid-out size from setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        // Creates target/ relative to the working directory when it is absent; the result of
        // mkdirs is ignored, so an existing folder is fine.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen picture: " + png.getAbsolutePath());
        assertEquals(R.id.qvp_main, activity.findViewById(R.id.qvp_main).getId());
    }

    /** Counts Glide's loads into the views: running, complete and all. */
    private static int[] countPictureLoads(View view, int[] loads) {
        // Glide keeps a view's request under this tag. Views with no Glide load have none and are
        // only walked through.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        if (request instanceof Request) {
            // The slots are 0 running, 1 complete and 2 all found, so {0, 5, 7} means two requests
            // are neither running nor complete.
            loads[0] += ((Request) request).isRunning() ? 1 : 0;
            loads[1] += ((Request) request).isComplete() ? 1 : 0;
            loads[2]++;
        }
        // The loop condition also guards the cast, so a leaf view loops zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            countPictureLoads(((ViewGroup) view).getChildAt(i), loads);
        }
        return loads;
    }

    private static void collectShownTexts(View view, List<String> texts) {
        // Skips whole subtrees that are hidden or have no part on screen, so views outside the
        // visible area give no text.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Text comes from a TextView or a QMUIQQFaceView. Other views add nothing themselves, but
        // their children are still walked.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof QMUIQQFaceView ? ((QMUIQQFaceView) view).getText() : null;
        if (text != null && text.length() > 0) {
            texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectShownTexts(group.getChildAt(i), texts);
            }
        }
    }
}
