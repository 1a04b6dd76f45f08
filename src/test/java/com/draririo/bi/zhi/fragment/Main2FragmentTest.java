/*
 * Boots MainActivity, walks its fragment tree down to one Main2TabFragment, lays that tab's list
 * out so its rows exist as views, then taps a thumbnail and checks the intent that would start
 * ShowActivity. The shared TestSupport helpers do the layout and hand back the intent a tap
 * starts. Glide is torn down after every test.
 */
package com.draririo.bi.zhi.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draririo.bi.zhi.MainActivity;
import com.draririo.bi.zhi.TestSupport;
import com.draririo.bi.zhi.activity.ShowActivity;
import com.draririo.bi.zhi.adapter.WallpaperAdapter;
import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Main2FragmentTest {

    /**
     * Set by tab() as a side effect, so a test must call tab() before reading it;
     * secondTabAndThumbnailIndexes uses it to reach the radio button and the pager.
     */
    private Main2Fragment main2;

    private Main2TabFragment tab(int i) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity's fragment at index 2 hosts Main2Fragment as its first child, and
        // Main2Fragment's own children are the tab pages in order; the idle above lets pending
        // fragment work finish before this lookup.
        main2 = (Main2Fragment) main.getSupportFragmentManager().getFragments().get(2).getChildFragmentManager().getFragments().get(0);
        return (Main2TabFragment) main2.getChildFragmentManager().getFragments().get(i);
    }

    private static RecyclerView rows(Main2TabFragment tab) {
        RecyclerView recycler = (RecyclerView) tab.findCachedViewById(R.id.recyclerMain2Tab);
        // A RecyclerView has no row views until it is measured and laid out; 480 by 1000 pixels is
        // the viewport that the row counts below are checked against.
        TestSupport.layOut(recycler, 480, 1000);
        return recycler;
    }

    @After
    public void tearDown() {
        // Glide keeps one process-wide instance; tearing it down lets the next test's fresh
        // application build its own.
        Glide.tearDown();
    }

    // Rows of Wallpaper.json; a tapped thumbnail opens ShowActivity with the row's list and its index.
    @Test
    public void thumbnailOpensShowWithRowAndIndex() {
        Main2TabFragment tab = tab(0);
        RecyclerView rows = rows(tab);
        WallpaperAdapter adapter = (WallpaperAdapter) rows.getAdapter();
        assertEquals(2, rows.getChildCount());
        assertEquals("清新", adapter.getData().get(0).getTitle());
        Intent show = TestSupport.tapToStart(rows.getChildAt(1).findViewById(R.id.qiv2_item3));
        assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(adapter.getData().get(1).getData(), show.getStringArrayListExtra("data"));
        // Thumbnail ids count from 1 and the index from 0, so qiv2_item3 gives position 2.
        assertEquals(2, show.getIntExtra("position", -1));
    }

    // Tab 2 reads MsZombie.json and its radio button shows it; the row and thumbnail 1 map to 0, thumbnails 2..5 to 1..4.
    @Test
    public void secondTabAndThumbnailIndexes() {
        Main2TabFragment tab = tab(1);
        ((RadioButton) main2.getView().findViewById(R.id.rb_main2_tab2)).setChecked(true);
        assertEquals(1, ((QMUIViewPager) main2.getView().findViewById(R.id.qvpMain2)).getCurrentItem());
        RecyclerView rows = rows(tab);
        List<String> first = ((WallpaperAdapter) rows.getAdapter()).getData().get(0).getData();
        assertEquals("动感", ((WallpaperAdapter) rows.getAdapter()).getData().get(0).getTitle());
        int[] ids = {R.id.qib_item, R.id.qiv2_item1, R.id.qiv2_item2, R.id.qiv2_item4, R.id.qiv2_item5};
        int[] indexes = {0, 0, 1, 3, 4};
        for (int i = 0; i < ids.length; i++) {
            Intent show = TestSupport.tapToStart(rows.getChildAt(0).findViewById(ids[i]));
            assertEquals(first, show.getStringArrayListExtra("data"));
            assertEquals(indexes[i], show.getIntExtra("position", -1));
        }
    }
}
