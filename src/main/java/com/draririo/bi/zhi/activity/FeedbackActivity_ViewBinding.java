package com.draririo.bi.zhi.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binds the form views and routes taps on btnSubmit to onViewClick. The field ids and the button
 * id must all be present in the activity_feedback layout, or binding fails when the screen opens.
 */
public class FeedbackActivity_ViewBinding implements Unbinder {
    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        target.topBar = c_2.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.etContent = c_2.c(source, R.id.etContent, "field 'etContent'", EditText.class);

        target.bannerView = c_2.c(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        target.bannerView2 = c_2.c(source, R.id.bannerView2, "field 'bannerView2'", FrameLayout.class);

        c_2.b(source, R.id.btnSubmit, "method 'onViewClick'").setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                target.onViewClick(view);
            }
        });
    }
}
