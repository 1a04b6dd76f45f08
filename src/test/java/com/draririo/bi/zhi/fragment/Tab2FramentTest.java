/*
 * Checks the three ways out of the second main tab: a tap on a category in the strip, a tap on an
 * album in the grid, and a tap on the t2 view, each read back as the intent it starts.
 */
package com.draririo.bi.zhi.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draririo.bi.zhi.MainActivity;
import com.draririo.bi.zhi.TestSupport;
import com.draririo.bi.zhi.activity.DongTaiActivity;
import com.draririo.bi.zhi.adapter.DataModelAdapter;
import com.draririo.bi.zhi.adapter.TiktokAdapter;
import com.draririo.bi.zhi.toktik.TikTok2Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Tab2FramentTest {

    private static View child(RecyclerView list, int i) {
        // Lays the list out before each lookup, since a RecyclerView holds no child views until
        // then; getChildAt counts only the rows placed within 1000 by 1000 pixels.
        TestSupport.layOut(list, 1000, 1000);
        return list.getChildAt(i);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    // The category strip opens DongTaiActivity with its index as type, the album grid TikTok2Activity, t2 type 5.
    @Test
    public void stripAlbumAndMoreOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 of the activity's fragments is this tab; list and list1 are read directly as
        // fields from the same package.
        Tab2Frament tab = (Tab2Frament) main.getSupportFragmentManager().getFragments().get(1);
        DataModelAdapter strip = (DataModelAdapter) tab.list.getAdapter();
        assertEquals(5, strip.getData().size());
        assertEquals("篮球动画", strip.getData().get(3).name);
        TiktokAdapter albums = (TiktokAdapter) tab.list1.getAdapter();
        assertEquals("复仇者联盟 1", albums.getData().get(0).title);

        Intent set = TestSupport.tapToStart(child(tab.list, 3));
        assertEquals(DongTaiActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(3, set.getIntExtra("type", -1));
        Intent player = TestSupport.tapToStart(child(tab.list1, 1));
        assertEquals(TikTok2Activity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("index", -1));
        // Album titles carry a number, as item 0's 复仇者联盟 1 shows, but the extra is the bare name.
        assertEquals("复仇者联盟", player.getStringExtra("title"));
        Intent more = TestSupport.tapToStart(tab.t2);
        assertEquals(DongTaiActivity.class.getName(), more.getComponent().getClassName());
        // The strip's five entries use types 0 to 4, so t2 passes 5, one past them.
        assertEquals(5, more.getIntExtra("type", -1));
    }
}
