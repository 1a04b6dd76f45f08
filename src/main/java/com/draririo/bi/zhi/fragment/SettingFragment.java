/*
 * Settings screen with a top bar, a toggle icon for personalised recommendations, and rows opening
 * feedback, policy, privacy and about screens. Taps on any of the five bound views are stored in
 * clickedView and passed to triggerPendingAction. handlePendingAction posts the real work,
 * switches on the stored view's id and then clears it.
 */
package com.draririo.bi.zhi.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.draririo.bi.zhi.activity.AboutUsActivity;
import com.draririo.bi.zhi.activity.FeedbackActivity;
import com.draririo.bi.zhi.activity.PrivacyActivity;
import com.draririo.bi.zhi.base.AdSdkHelper;
import com.draririo.bi.zhi.base.BaseFragment;

public class SettingFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    /**
     * Last tapped view among the five ids in viewClick; null once handled.
     */
    private View clickedView;

    @OnClick({
            R.id.qib_user_notice,
            R.id.feedback,
            R.id.policy,
            R.id.layoutPrivacy,
            R.id.about
    })
    public void viewClick(View view) {
        clickedView = view;
        triggerPendingAction();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initViews() {
        topBar.setTitle( "个人中心");
        // The icon starts from the stored setting, so it matches AdSdkHelper whenever the views
        // are built.
        if (AdSdkHelper.isPersonalizedRecommendEnabled()) {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
        }
    }

    @Override
    protected void handlePendingAction() {
        // Unlike the other fragments here, this override runs the base class's handlePendingAction
        // before posting its own work.
        super.handlePendingAction();
        // Posted on topBar so it runs on the main thread after the current click has finished.
        topBar.post(new Runnable() {
            @Override
            public void run() {
                if (clickedView != null) {
                    switch (clickedView.getId()) {
                        case R.id.qib_user_notice:

                            // Reads the current value and flips it, updating icon, stored setting
                            // and toast message together. Tapping twice returns to the starting
                            // state.
                            if (AdSdkHelper.isPersonalizedRecommendEnabled()) {
                                qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                                AdSdkHelper.setPersonalizedRecommendEnabled(false);
                                Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                            } else {
                                qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                                AdSdkHelper.setPersonalizedRecommendEnabled(true);
                                Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.id.feedback:
                            startActivity(new Intent(getActivity(), FeedbackActivity.class));
                            break;

                        case R.id.policy:
                            // policy passes 1 and layoutPrivacy passes 0 to the same
                            // PrivacyActivity.start.
                            PrivacyActivity.start(getContext(), 1);
                            break;

                        case R.id.layoutPrivacy:
                            PrivacyActivity.start(getContext(), 0);
                            break;

                        case R.id.about:
                            startActivity(new Intent(getActivity(), AboutUsActivity.class));
                            break;
                    }
                }

                // Cleared even for an unknown id, so one tap is acted on at most once.
                clickedView = null;
            }
        });
    }
}
