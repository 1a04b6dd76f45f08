package com.draririo.bi.zhi.toktik;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import com.laidian.linsge.zhi.R;

/**
 * Binds views by id and routes both back and download clicks to onViewClick; tvTitle is bound to
 * R.id.title.
 */
public class TikTok2Activity_ViewBinding implements Unbinder {
    public TikTok2Activity_ViewBinding(final TikTok2Activity target, View source) {
        target.layoutRight = c_2.b(source, R.id.layoutRight, "field 'layoutRight'");
        target.nodata = c_2.c(source, R.id.nodata, "field 'nodata'", TextView.class);
        target.tvTitle = c_2.c(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.bannerView = c_2.c(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        target.bannerView2 = c_2.c(source, R.id.bannerView2, "field 'bannerView2'", FrameLayout.class);
        // Both clickable views share one handler, which branches on view id.
        View view = c_2.b(source, R.id.back, "method 'onViewClick'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View clicked) {
                target.onViewClick(clicked);
            }
        });
        View view2 = c_2.b(source, R.id.ivDownload, "method 'onViewClick'");
        view2.setOnClickListener(new b_2() {
            @Override
            public void a(View clicked) {
                target.onViewClick(clicked);
            }
        });
    }
}
