/*
 * Shows a three-column grid of animated entries loaded from a JSON asset under "动态/", chosen by
 * the "type" extra. Tapping an entry opens TikTok2Activity at that position for the current
 * category. Each type sets its own title, back handler, category and asset file, and the parent
 * class fills the two banner containers.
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
import com.draririo.bi.zhi.adapter.TiktokAdapter;
import com.draririo.bi.zhi.decoration.GridSpacingItemDecoration;
import com.draririo.bi.zhi.toktik.AssetJsonLoader;
import com.draririo.bi.zhi.toktik.TikTok2Activity;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class DongTaiActivity extends AdActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.bannerView2)
    FrameLayout bannerView2;

    private TiktokAdapter adapter;
    /**
     * Passed to the player screen on tap; it must name the same set loaded into the adapter, so
     * that the tapped position points to the same item there.
     */
    private String category = "";

    @Override
    protected int getLayoutId() {
        return R.layout.dongtai;
    }

    @Override
    protected void initViews() {
        // A missing extra defaults to 0, and types 0 to 5 are handled. For types 0 to 4 the
        // category equals the title and the file name; type 5 keeps the title "壁纸" but uses the
        // category and file "精选". Any other value leaves the title unset, the list empty and the
        // category empty.
        int type = getIntent().getIntExtra("type", 0);
        adapter = new TiktokAdapter();
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        // Three columns, matching the layout manager's span count; both size arguments are 10 dp
        // converted to pixels, e.g. 20 px at a density of 2.0.
        list.addItemDecoration(new GridSpacingItemDecoration(3, QMUIDisplayHelper.dp2px(activity, 10), QMUIDisplayHelper.dp2px(activity, 10)));
        list.setAdapter(adapter);

        // The listener is set before the switch fills the list. It reads category only when an
        // item is clicked, so it sees the value the switch assigns below.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                TikTok2Activity.start(activity, position, category);
            }
        });

        switch (type) {
            case 0:
                topbar.setTitle("海贼王");
                topbar
                        .addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_left_image)
                        .setOnClickListener(v -> {
                            onOnePieceBackClick(v);
                        });
                category = "海贼王";
                // The category and the asset file are set together, so the player receives the
                // name of the set the grid shows.
                adapter.setList(AssetJsonLoader.loadTiktokList(activity, "动态/海贼王.json"));
                break;
            case 1:
                topbar.setTitle("手绘美女");
                topbar
                        .addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_left_image)
                        .setOnClickListener(v -> {
                            onPaintedGirlBackClick(v);
                        });

                category = "手绘美女";
                adapter.setList(AssetJsonLoader.loadTiktokList(activity, "动态/手绘美女.json"));
                break;
            case 2:
                topbar.setTitle("英雄联盟");
                topbar
                        .addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_left_image)
                        .setOnClickListener(v -> {
                            onLeagueBackClick(v);
                        });

                category = "英雄联盟";
                adapter.setList(AssetJsonLoader.loadTiktokList(activity, "动态/英雄联盟.json"));
                break;
            case 3:
                topbar.setTitle("篮球动画");
                topbar
                        .addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_left_image)
                        .setOnClickListener(v -> {
                            onBasketballBackClick(v);
                        });

                category = "篮球动画";
                adapter.setList(AssetJsonLoader.loadTiktokList(activity, "动态/篮球动画.json"));
                break;
            case 4:
                topbar.setTitle("美杜莎");
                topbar
                        .addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_left_image)
                        .setOnClickListener(v -> {
                            onMedusaBackClick(v);
                        });

                category = "美杜莎";
                adapter.setList(AssetJsonLoader.loadTiktokList(activity, "动态/美杜莎.json"));
                break;
            case 5:
                topbar.setTitle("壁纸");
                topbar
                        .addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_left_image)
                        .setOnClickListener(v -> {
                            onFeaturedBackClick(v);
                        });

                category = "精选";
                adapter.setList(AssetJsonLoader.loadTiktokList(activity, "动态/精选.json"));
                break;
        }
        showBanners(bannerView, bannerView2);
    }

    /**
     * All six back handlers only close the screen; there is one per type so each button has its
     * own target.
     */
    private void onOnePieceBackClick(View view) {
        finish();
    }

    private void onPaintedGirlBackClick(View view) {
        finish();
    }

    private void onLeagueBackClick(View view) {
        finish();
    }

    private void onBasketballBackClick(View view) {
        finish();
    }

    private void onMedusaBackClick(View view) {
        finish();
    }

    private void onFeaturedBackClick(View view) {
        finish();
    }
}
