/*
 * Connects TikTok2Activity's bound fields and its click handler to views under source. Each lookup
 * is required, so a layout lacking any of these ids fails while binding instead of leaving a null
 * field.
 */
package com.draririo.bi.zhi.toktik;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.laidian.linsge.zhi.R;

public class TikTok2Activity_ViewBinding implements Unbinder {
    public TikTok2Activity_ViewBinding(final TikTok2Activity target, View source) {
        target.layoutRight = Utils.findRequiredView(source, R.id.layoutRight, "field 'layoutRight'");
        target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        target.bannerView2 = Utils.findRequiredViewAsType(source, R.id.bannerView2, "field 'bannerView2'", FrameLayout.class);
        View view = Utils.findRequiredView(source, R.id.back, "method 'onViewClick'");
        // Both back and ivDownload call onViewClick, which tells them apart by view id.
        // DebouncingOnClickListener ignores clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.ivDownload, "method 'onViewClick'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
    }

    /**
     * The method is empty, so the fields and click listeners stay set after unbinding.
     */
    @Override
    public void unbind() {
    }
}
