/*
 * Drives the settings page, the fragment at index 3 of MainActivity, through real clicks. It
 * toggles the personalised-recommendation switch, starts a second MainActivity to see the choice
 * survive, and checks which activity and type extra each menu entry starts. Every click is
 * followed by idling the main looper, so posted work and toasts land before the assertions.
 */
package com.draririo.bi.zhi.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.draririo.bi.zhi.MainActivity;
import com.draririo.bi.zhi.activity.AboutUsActivity;
import com.draririo.bi.zhi.activity.FeedbackActivity;
import com.draririo.bi.zhi.activity.PrivacyActivity;
import com.draririo.bi.zhi.base.AdSdkHelper;
import com.laidian.linsge.zhi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import adsdk.AdSdk;
import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    // ButterKnife's tap guard is re-armed by a main-looper post that the host drops between tests.
    public static void rearmTaps() throws Exception {
        // set(null, ...) works because the field is static: one flag shared by every ButterKnife
        // listener, so it has to be reset before each new activity takes clicks.
        Field armed = DebouncingOnClickListener.class.getDeclaredField("enabled");
        armed.setAccessible(true);
        armed.set(null, true);
    }

    private static MainActivity start() throws Exception {
        rearmTaps();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static Intent tap(MainActivity a, int id) {
        a.getSupportFragmentManager().getFragments().get(3).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the next intent the activity started, so each tap sees only what its own click
        // started, or null if that click started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    private static int icon(MainActivity a) {
        ImageView v = a.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.qib_user_notice);
        // The resource id the drawable was inflated from, which tells the open and the closed
        // switch icons apart.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchIsKeptAcrossStartsAndEntriesOpenTheirPages() throws Exception {
        MainActivity a = start();
        assertEquals(R.mipmap.icon_set_notice_open, icon(a));
        tap(a, R.id.qib_user_notice);
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(AdSdk.isPersonalizedRecommend());
        // A new activity has to read the switch back, so the closed icon here shows that the off
        // state was stored and not only held in the first activity's views.
        MainActivity again = start();
        assertEquals(R.mipmap.icon_set_notice_close, icon(again));
        assertFalse(AdSdkHelper.isPersonalizedRecommendEnabled());
        tap(again, R.id.qib_user_notice);
        assertTrue(AdSdkHelper.isPersonalizedRecommendEnabled() && AdSdk.isPersonalizedRecommend());
        assertEquals(R.mipmap.icon_set_notice_open, icon(again));

        assertEquals(FeedbackActivity.class.getName(), tap(a, R.id.feedback).getComponent().getClassName());
        Intent agreement = tap(a, R.id.policy);
        assertEquals(PrivacyActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(1, agreement.getIntExtra("type", -1));
        assertEquals(0, tap(a, R.id.layoutPrivacy).getIntExtra("type", -1));
        assertEquals(AboutUsActivity.class.getName(), tap(a, R.id.about).getComponent().getClassName());
    }
}
