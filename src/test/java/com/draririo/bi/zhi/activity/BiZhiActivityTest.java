package com.draririo.bi.zhi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View.MeasureSpec;

import com.bumptech.glide.Glide;
import com.draririo.bi.zhi.adapter.ImgBeanAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BiZhiActivityTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    // Job 3: type 1 shows 海绵宝宝.json, type 2 唯美.json; a tap opens the preview of that sourceUrl.
    @Test
    public void typeChoosesSetAndTapOpensPreview() {
        String[] sets = {"海绵宝宝", "唯美"};
        for (int type = 1; type <= 2; type++) {
            BiZhiActivity screen = Robolectric.buildActivity(BiZhiActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BiZhiActivity.class).putExtra("type", type)).setup().get();
            ImgBeanAdapter adapter = (ImgBeanAdapter) screen.list.getAdapter();
            assertEquals(4, adapter.getData().size());
            assertEquals(sets[type - 1], adapter.getData().get(3).source);
            screen.list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
            screen.list.layout(0, 0, 480, 1000);
            screen.list.getChildAt(3).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("cc.shinichi.library.ImagePreviewActivity", preview.getComponent().getClassName());
            assertEquals(adapter.getData().get(3).sourceUrl, preview.getStringExtra("image"));
        }
    }
}
