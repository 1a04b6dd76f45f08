/*
 * Tests DongTaiActivity under Robolectric; it shows a titled grid chosen by a type extra. Type 5
 * is checked on its own, including a tap that starts TikTok2Activity. Types 0 to 4 are checked
 * against DataModel.getData, whose entries give each type's title and cover. start builds the
 * activity through setup with the type extra, and Glide is torn down after each test.
 */
package com.draririo.bi.zhi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.draririo.bi.zhi.TestSupport;
import com.draririo.bi.zhi.adapter.TiktokAdapter;
import com.draririo.bi.zhi.entity.DataModel;
import com.draririo.bi.zhi.toktik.TikTok2Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DongTaiActivityTest {

    private static DongTaiActivity start(int type) {
        return Robolectric.buildActivity(DongTaiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DongTaiActivity.class).putExtra("type", type)).setup().get();
    }

    @After
    public void tearDown() {
        // Clears Glide's singleton so loads from one test do not reach the next.
        Glide.tearDown();
    }

    // Type 5 shows 壁纸 over 动态/精选.json; a tap opens TikTok2Activity at that index of 精选.
    @Test
    public void gridAndTapOpensPlayer() {
        DongTaiActivity screen = start(5);
        assertEquals("壁纸", screen.topbar.getTopBar().getTitle().toString());
        TiktokAdapter adapter = (TiktokAdapter) screen.list.getAdapter();
        assertEquals(3, adapter.getData().size());
        assertEquals("精选 1", adapter.getData().get(0).title);
        // The grid is laid out so its rows exist as children to tap.
        TestSupport.layOut(screen.list, 480, 1000);
        // Row 2 must start the player at index 2, titled with the set name rather than the row
        // title.
        Intent player = TestSupport.tapToStart(screen.list.getChildAt(2));
        assertEquals(TikTok2Activity.class.getName(), player.getComponent().getClassName());
        assertEquals(2, player.getIntExtra("index", -1));
        assertEquals("精选", player.getStringExtra("title"));
    }

    // DataModel's five sets, in order, are types 0..4: same name as the title, cover = the set's first cover.
    @Test
    public void dataModelSetsMatchTypes() {
        List<DataModel> sets = DataModel.getData();
        assertEquals(5, sets.size());
        for (int type = 0; type < 5; type++) {
            DongTaiActivity screen = start(type);
            assertEquals(sets.get(type).name, screen.topbar.getTopBar().getTitle().toString());
            TiktokAdapter adapter = (TiktokAdapter) screen.list.getAdapter();
            assertEquals(sets.get(type).name + " 1", adapter.getData().get(0).title);
            // Each set's cover must equal the first row's visitUrl, so DataModel and the screen
            // agree on the data.
            assertEquals(adapter.getData().get(0).visitUrl, sets.get(type).img);
        }
        assertEquals("海贼王", sets.get(0).name);
        assertEquals("美杜莎", sets.get(4).name);
    }
}
