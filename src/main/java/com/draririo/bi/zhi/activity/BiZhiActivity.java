package com.draririo.bi.zhi.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.a.a.c.d_2;
import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.draririo.bi.zhi.ad.AdActivity;
import com.draririo.bi.zhi.adapter.ImgBeanAdapter;
import com.draririo.bi.zhi.decoration.GridSpacingItemDecoration;
import com.draririo.bi.zhi.entity.ImgBean;
import com.draririo.bi.zhi.toktik.AssetJsonLoader;

import e.e.a.o.f_2;

/**
 * Grid of still wallpapers read from a bundled JSON asset; the "type" extra picks the set, 1 by
 * default.
 */
public class BiZhiActivity extends AdActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.bannerView2)
    FrameLayout bannerView2;

    private ImgBeanAdapter adapter;
    private String currentUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.bizhi;
    }

    @Override
    protected void initViews() {
        int type = getIntent().getIntExtra("type", 1);
        // Only types 1 and 2 create the adapter; any other value leaves it null and the adapter
        // calls below throw.
        switch (type) {
            case 1:
                topbar.u("卡通壁纸");
                topbar
                        .r(R.mipmap.back_icon, R.id.top_bar_left_image)
                        .setOnClickListener(v -> {
                            onCardBackClick(v);
                        });

                adapter = new ImgBeanAdapter();
                adapter.J(AssetJsonLoader.loadImgList(activity, "海绵宝宝.json"));
                break;
            case 2:
                topbar.u("简约壁纸");
                topbar
                        .r(R.mipmap.back_icon, R.id.top_bar_left_image)
                        .setOnClickListener(v -> {
                            onWallpaperBackClick(v);
                        });

                adapter = new ImgBeanAdapter();
                adapter.J(AssetJsonLoader.loadImgList(activity, "唯美.json"));
                break;
        }


        // Two columns with 8dp spacing; the span count passed to the decoration must match the
        // layout manager's or spacing goes uneven.
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        list.k(new GridSpacingItemDecoration(2, f_2.a(activity, 8), f_2.a(activity, 8)));
        list.setAdapter(adapter);

        adapter.O(new d_2() {
            @Override
            public void c(com.chad.library.a.a.a<?, ?> baseQuickAdapter, View view, int i) {
                // The tapped position is used to fetch the item from the same adapter, so it must
                // stay in step with the list the adapter was given.
                currentUrl = ((ImgBean) adapter.w(i)).sourceUrl;
                d.a.a.a preview = d.a.a.a.l();
                preview.F(activity);
                preview.G(currentUrl);
                preview.H(true);
                preview.I(true);
                preview.J();
            }
        });


        showBanners(bannerView, bannerView2);

    }

    private void onCardBackClick(View view) {
        finish();
    }

    private void onWallpaperBackClick(View view) {
        finish();
    }
}
