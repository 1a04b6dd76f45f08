/*
 * Robolectric tests for HomeFrament inside MainActivity. The hot list and the grid fill with
 * items, and taps on items or on i1, i2 and i3 start the image preview or BiZhiActivity. The t2 to
 * t5 tabs swap the grid's set. home() builds MainActivity and takes its first fragment after the
 * looper idles. shown() lays a list out at 480x1000 so its children exist before its adapter data
 * is read.
 */
package com.draririo.bi.zhi.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draririo.bi.zhi.MainActivity;
import com.draririo.bi.zhi.TestSupport;
import com.draririo.bi.zhi.activity.BiZhiActivity;
import com.draririo.bi.zhi.entity.ImgBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFramentTest {

    private HomeFrament home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on HomeFrament being the first fragment the activity adds.
        return (HomeFrament) main.getSupportFragmentManager().getFragments().get(0);
    }

    @SuppressWarnings("unchecked")
    private static List<ImgBean> shown(RecyclerView list) {
        // Layout creates child views, which the taps and decoration checks read.
        TestSupport.layOut(list, 480, 1000);
        return ((BaseQuickAdapter<ImgBean, ?>) list.getAdapter()).getData();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    // Hot list and grid from their JSON; a tapped picture or i1 opens the preview, i2/i3 open BiZhiActivity 1/2.
    @Test
    public void listsAndTapsOpenPreviewAndSets() {
        HomeFrament home = home();
        List<ImgBean> hot = shown(home.list);
        assertEquals(4, hot.size());
        assertEquals("热门", hot.get(3).source);
        List<ImgBean> grid = shown(home.list1);
        assertEquals(4, home.list1.getChildCount());
        assertEquals("旅途", grid.get(0).source);

        // Tapping grid child 2 starts the preview with that item's sourceUrl as the image extra.
        Intent preview = TestSupport.tapToStart(home.list1.getChildAt(2));
        assertEquals("cc.shinichi.library.ImagePreviewActivity", preview.getComponent().getClassName());
        assertEquals(grid.get(2).sourceUrl, preview.getStringExtra("image"));
        assertEquals(hot.get(1).sourceUrl, TestSupport.tapToStart(home.list.getChildAt(1)).getStringExtra("image"));

        Intent set = TestSupport.tapToStart(home.getView().findViewById(com.laidian.linsge.zhi.R.id.i2));
        assertEquals(BiZhiActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(1, set.getIntExtra("type", 0));
        assertEquals(2, TestSupport.tapToStart(home.getView().findViewById(com.laidian.linsge.zhi.R.id.i3)).getIntExtra("type", 0));
        // i1 always previews a fixed image whose URL contains 352134.jpg.
        assertEquals(true, TestSupport.tapToStart(home.i1).getStringExtra("image").contains("352134.jpg"));
    }

    // t2..t5 swap the grid's set; the decoration gives span-3 columns 0/4, 2/2, 4/0 (6px) and rows after the first a top gap.
    @Test
    public void setSwitchAndGridSpacing() {
        HomeFrament home = home();
        String[] sets = {"美女", "冰凉夏日", "jk少女", "旅途"};
        // The clicks go t3, t4, t5 and then t2, so the last one restores the first set; each set
        // is checked by its first item's source after a fresh layout.
        View[] tabs = {home.t3, home.t4, home.t5, home.t2};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].performClick();
            assertEquals(sets[i], shown(home.list1).get(0).source);
        }
        RecyclerView.LayoutManager lm = home.list1.getLayoutManager();
        // Each row is {left, right, top}. The values fit left = column × 6 / 3 and right = 6 −
        // (column + 1) × 6 / 3, so every column loses 4 px and the columns stay equally wide.
        // Child 3 starts the second row and gets the 6 px top gap.
        int[][] expected = {{0, 4, 0}, {2, 2, 0}, {4, 0, 0}, {0, 4, 6}};
        for (int i = 0; i < 4; i++) {
            View child = home.list1.getChildAt(i);
            assertEquals(expected[i][0], lm.getLeftDecorationWidth(child));
            assertEquals(expected[i][1], lm.getRightDecorationWidth(child));
            assertEquals(expected[i][2], lm.getTopDecorationHeight(child));
        }
    }
}
