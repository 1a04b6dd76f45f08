/*
 * Shows the about screen. It sets the top bar title, wires the back button to the normal back
 * handling and writes a fixed version label, and it looks up each view through a map from id to
 * view that is built on first use.
 */
package com.draririo.bi.zhi.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.draririo.bi.zhi.base.BaseActivity;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void initViews() {
        ((QMUITopBarLayout) findViewCached(R.id.topbar)).setTitle("关于我们");
        ((QMUITopBarLayout) findViewCached(R.id.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutUsActivity.this.onBackPressed();
            }
        });
        TextView textView = (TextView) findViewCached(R.id.tv_app_version);
        textView.setText("V1.3");
    }

    /**
     * Looks up a view by id once and reuses it afterwards; the map is created on the first call.
     * If the id is not found, null is stored, and since a null hit counts as a miss, later calls
     * repeat the lookup.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
