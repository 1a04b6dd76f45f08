/*
 * Tests the settings screens under Robolectric. Feedback refuses an empty submit with a dialog tip
 * and closes once text is entered. The privacy page shows the policy or agreement text by type and
 * closes from the top bar's back item. About shows its title and version. title reads the QMUI top
 * bar's title, and tips are checked with PickerMediaActivityTest.tip on the latest dialog.
 */
package com.draririo.bi.zhi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.draririo.bi.zhi.fragment.SettingFragmentTest;
import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private static String title(Activity a) {
        return ((QMUITopBarLayout) a.findViewById(R.id.topbar)).getTopBar().getTitle().toString();
    }

    @Test
    public void feedbackWarnsWhenEmptyAndClosesOnSubmit() throws Exception {
        SettingFragmentTest.rearmTaps();
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        a.findViewById(R.id.btnSubmit).performClick();
        // Runs what the click posted, such as showing the dialog, before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PickerMediaActivityTest.tip("建议反馈不能为空"));
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.etContent)).setText("很好用");
        a.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void privacyPageShowsPolicyOrAgreementAndBackCloses() {
        // A plain Activity is the caller for PrivacyActivity.start, so the intent it starts can be
        // read back from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String[] titles = {"隐私政策", "用户协议"};
        int[] texts = {R.string.privacy_policy, R.string.user_agreement};
        for (int type = 0; type < 2; type++) {
            PrivacyActivity.start(from, type);
            // Builds the page from the intent start created, so the type extra arrives as the app
            // sets it.
            PrivacyActivity a = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            assertEquals(titles[type], title(a));
            assertEquals(a.getString(texts[type]), ((TextView) a.findViewById(R.id.tv_privacy_content)).getText().toString());
            // The QMUI top bar's back item must finish the page.
            a.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void aboutShowsTitleAndVersion() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Runs posted work before the title and version are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("关于我们", title(a));
        assertEquals("V1.3", ((TextView) a.findViewById(R.id.tv_app_version)).getText().toString());
    }
}
