/*
 * Shows a feedback form with a back button, a text field, a submit button and two banner
 * containers filled by the parent class. Submitting with no text shows a warning and keeps the
 * screen open. Otherwise it shows a confirmation tip, clears the field and closes.
 */
package com.draririo.bi.zhi.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.draririo.bi.zhi.ad.AdActivity;

public class FeedbackActivity extends AdActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.etContent)
    EditText etContent;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.bannerView2)
    FrameLayout bannerView2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("建议反馈");
        topBar
                .addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_right_image)
                .setOnClickListener(v -> {
                    onBackClick(v);
                });

        showBanners(bannerView, bannerView2);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Only btnSubmit is handled, and its clicks arrive through the generated binding.
     * TextUtils.isEmpty treats null and zero-length text as empty, so text made only of spaces
     * still counts as content.
     */
    @OnClick({R.id.btnSubmit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                if (TextUtils.isEmpty(etContent.getText())) {
                    showWarningTip(etContent, "建议反馈不能为空");
                    break;
                } else {
                    showErrorTip(etContent, "提交成功");
                    etContent.setText("");
                    // The screen closes right after the field is cleared, so nothing is left to
                    // edit.
                    finish();
                    break;
                }
        }
    }
}
