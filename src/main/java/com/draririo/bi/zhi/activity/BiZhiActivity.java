/*
 * Lists wallpaper images from a bundled JSON asset in a two-column grid and opens a full-screen
 * preview with download and close buttons when an item is tapped. The "type" extra picks the
 * title, the back handler and the asset file. The parent class fills the two banner containers.
 */
package com.draririo.bi.zhi.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.draririo.bi.zhi.ad.AdActivity;
import com.draririo.bi.zhi.adapter.ImgBeanAdapter;
import com.draririo.bi.zhi.decoration.GridSpacingItemDecoration;
import com.draririo.bi.zhi.toktik.AssetJsonLoader;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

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
        // A missing extra falls back to 1, the cartoon set; 2 selects the simple set.
        int type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                topbar.setTitle("卡通壁纸");
                topbar
                        .addLeftImageButton(R.mipmap.back_icon, R.id.top_bar_left_image)
                        .setOnClickListener(v -> {
                            onCardBackClick(v);
                        });

                adapter = new ImgBeanAdapter();
                adapter.setList(AssetJsonLoader.loadImgList(activity, "海绵宝宝.json"));
                break;
            case 2:
                topbar.setTitle("简约壁纸");
                topbar
                        .addLeftImageButton(R.mipmap.back_icon, R.id.top_bar_left_image)
                        .setOnClickListener(v -> {
                            onWallpaperBackClick(v);
                        });

                adapter = new ImgBeanAdapter();
                adapter.setList(AssetJsonLoader.loadImgList(activity, "唯美.json"));
                break;
        }


        list.setLayoutManager(new GridLayoutManager(activity, 2));
        // The first argument repeats the grid's column count of 2, and both size arguments are 8
        // dp converted to pixels for the current screen, e.g. 16 px at a density of 2.0.
        list.addItemDecoration(new GridSpacingItemDecoration(2, QMUIDisplayHelper.dp2px(activity, 8), QMUIDisplayHelper.dp2px(activity, 8)));
        list.setAdapter(adapter);

        // The tapped item's sourceUrl is kept in currentUrl and handed to the shared ImagePreview
        // instance, which is given this screen and the URL before start() opens the preview.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                currentUrl = adapter.getItem(position).sourceUrl;
                cc.shinichi.library.ImagePreview preview = cc.shinichi.library.ImagePreview.getInstance();
                preview.setContext(activity);
                preview.setImage(currentUrl);
                preview.setShowDownButton(true);
                preview.setShowCloseButton(true);
                preview.start();
            }
        });


        // Banners are requested last, after the list and its click handling are in place.
        showBanners(bannerView, bannerView2);

    }

    /**
     * Both back handlers only close the screen; there is one per type so each button has its own
     * target.
     */
    private void onCardBackClick(View view) {
        finish();
    }

    private void onWallpaperBackClick(View view) {
        finish();
    }
}
