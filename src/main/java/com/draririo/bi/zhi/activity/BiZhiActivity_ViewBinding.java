package com.draririo.bi.zhi.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binds the four annotated views from the inflated layout; each id must exist in the layout with
 * the matching view type.
 */
public class BiZhiActivity_ViewBinding implements Unbinder {
    public BiZhiActivity_ViewBinding(BiZhiActivity target, View source) {
        target.topbar = c_2.c(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.list = c_2.c(source, R.id.list, "field 'list'", RecyclerView.class);
        target.bannerView = c_2.c(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        target.bannerView2 = c_2.c(source, R.id.bannerView2, "field 'bannerView2'", FrameLayout.class);
    }
}
