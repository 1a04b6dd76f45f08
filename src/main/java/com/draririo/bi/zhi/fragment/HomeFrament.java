/*
 * Home screen with a horizontal list of images, a three-column grid, a banner image i1 and two
 * buttons i2/i3. Four tab texts t2–t5 each reload the grid from a different JSON asset. Every tap
 * only records what was chosen in a field and calls triggerPendingAction. handlePendingAction then
 * reads those fields in a fixed priority order: list item, then banner, then button. It opens an
 * image preview or starts BiZhiActivity, and afterwards clears all of the fields.
 */
package com.draririo.bi.zhi.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.draririo.bi.zhi.activity.BiZhiActivity;
import com.draririo.bi.zhi.adapter.HomeImageAdapter;
import com.draririo.bi.zhi.adapter.HomeImageListAdapter;
import com.draririo.bi.zhi.base.BaseFragment;
import com.draririo.bi.zhi.decoration.GridSpacingItemDecoration;
import com.draririo.bi.zhi.entity.ImgBean;
import com.draririo.bi.zhi.toktik.AssetJsonLoader;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class HomeFrament extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.t2)
    TextView t2;
    @BindView(R.id.t3)
    TextView t3;
    @BindView(R.id.t4)
    TextView t4;
    @BindView(R.id.t5)
    TextView t5;
    @BindView(R.id.i1)
    ImageView i1;

    /**
     * Holds the i2 or i3 view from the last OnClick; null when no button tap is pending.
     */
    private View clickedView;
    /**
     * Set only by the i1 banner click; null otherwise.
     */
    private View wallpaperClickView;

    private HomeImageAdapter categoryAdapter;
    private HomeImageListAdapter hotAdapter;

    /**
     * -1 means no list item is pending. The two lists share this field with selectedUrl, so the
     * last tap in either list wins. Only its -1 test is used, never the position itself.
     */
    private int selectedIndex = -1;
    /**
     * The tapped item's sourceUrl, read only while selectedIndex != -1.
     */
    private String selectedUrl;

    /**
     * Bound to both i2 and i3 through the binding class; the view's id later decides the type
     * extra.
     */
    @OnClick({R.id.i2, R.id.i3})
    public void OnClick(View view) {
        this.clickedView = view;
        triggerPendingAction();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home_ui;
    }

    @Override
    protected void initViews() {
        topbar.setTitle( "静态壁纸");
        // The horizontal list uses hotAdapter and the grid uses categoryAdapter; each click
        // listener reads from its own adapter.
        hotAdapter = new HomeImageListAdapter();
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                selectedIndex = position;
                ImgBean data = hotAdapter.getItem(position);
                // The URL is captured at tap time, so a setList call from a tab switch before the
                // posted work runs does not change the image previewed.
                selectedUrl = data.sourceUrl;
                triggerPendingAction();
            }
        });
        hotAdapter.setList(AssetJsonLoader.loadImgList(requireContext(), "热门.json"));

        categoryAdapter = new HomeImageAdapter();
        // Three spans with 6dp converted to pixels for both gaps. The decoration's span count must
        // match the layout manager's, or column offsets go wrong.
        list1.setLayoutManager(new GridLayoutManager(getContext(), 3));
        list1.addItemDecoration(new GridSpacingItemDecoration(3,QMUIDisplayHelper.dp2px(getContext(),6),QMUIDisplayHelper.dp2px(getContext(),6)));
        list1.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                selectedIndex = position;
                ImgBean data = categoryAdapter.getItem(position);
                selectedUrl = data.sourceUrl;
                triggerPendingAction();
            }
        });
        // Same asset the t2 handler loads, so the grid starts on t2's content.
        categoryAdapter.setList(AssetJsonLoader.loadImgList(requireContext(), "旅途.json"));

        // 分类切换
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab handler gives its own text the highlight colour and background and
                // resets the other three. Only these view properties record which tab is current.
                // Copying the handler for a new tab means updating all the other handlers too.
                t2.setTextColor(Color.parseColor("#FCA5BA"));
                t3.setTextColor(Color.parseColor("#525252"));
                t4.setTextColor(Color.parseColor("#525252"));
                t5.setTextColor(Color.parseColor("#525252"));

                t2.setBackgroundResource(R.mipmap.an);
                t3.setBackgroundResource(R.mipmap.buan);
                t4.setBackgroundResource(R.mipmap.buan);
                t5.setBackgroundResource(R.mipmap.buan);
                // The asset is read again on every tap and the adapter's whole list is replaced.
                categoryAdapter.setList(AssetJsonLoader.loadImgList(requireContext(), "旅途.json"));
            }
        });

        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t3.setTextColor(Color.parseColor("#FCA5BA"));
                t2.setTextColor(Color.parseColor("#525252"));
                t4.setTextColor(Color.parseColor("#525252"));
                t5.setTextColor(Color.parseColor("#525252"));

                t3.setBackgroundResource(R.mipmap.an);
                t2.setBackgroundResource(R.mipmap.buan);
                t4.setBackgroundResource(R.mipmap.buan);
                t5.setBackgroundResource(R.mipmap.buan);
                // Only the tab that is highlighted and the asset name differ between the four
                // handlers.
                categoryAdapter.setList(AssetJsonLoader.loadImgList(requireContext(), "美女.json"));
            }
        });

        t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t4.setTextColor(Color.parseColor("#FCA5BA"));
                t3.setTextColor(Color.parseColor("#525252"));
                t2.setTextColor(Color.parseColor("#525252"));
                t5.setTextColor(Color.parseColor("#525252"));

                t4.setBackgroundResource(R.mipmap.an);
                t3.setBackgroundResource(R.mipmap.buan);
                t2.setBackgroundResource(R.mipmap.buan);
                t5.setBackgroundResource(R.mipmap.buan);
                categoryAdapter.setList(AssetJsonLoader.loadImgList(requireContext(), "冰凉夏日.json"));
            }
        });

        t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t5.setTextColor(Color.parseColor("#FCA5BA"));
                t3.setTextColor(Color.parseColor("#525252"));
                t4.setTextColor(Color.parseColor("#525252"));
                t2.setTextColor(Color.parseColor("#525252"));

                t5.setBackgroundResource(R.mipmap.an);
                t3.setBackgroundResource(R.mipmap.buan);
                t4.setBackgroundResource(R.mipmap.buan);
                t2.setBackgroundResource(R.mipmap.buan);
                categoryAdapter.setList(AssetJsonLoader.loadImgList(requireContext(), "jk少女.json"));
            }
        });
        // The same URL literal is passed to the preview in handlePendingAction, so the banner and
        // its preview stay in step only while both copies match.
        String url = "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fwww.pcclean.io%2Fwp-content%2Fgallery%2Firon-hd-wallpapers%2F352134.jpg&refer=http%3A%2F%2Fwww.pcclean.io&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1644376680&t=517a2b95c59d27ee6a67845a9cd9a932";
        Glide.with(getContext()).load(url).into(i1);
        i1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is stored only as a flag; the preview uses the fixed URL, not
                // anything read from the view.
                wallpaperClickView = v;
                triggerPendingAction();
            }
        });
    }

    @Override
    protected void handlePendingAction() {
        // Posting to list's queue runs the dispatch on the main thread after the current event has
        // finished.
        list.post(new Runnable() {
            @Override
            public void run() {
                // 详情页
                if (selectedIndex != -1) {
                    // A pending list item wins over a banner or button tap made before it was
                    // handled.
                    cc.shinichi.library.ImagePreview preview = cc.shinichi.library.ImagePreview.getInstance();
                    preview.setContext(requireContext());
                    preview.setImage(selectedUrl);
                    preview.setShowDownButton(true);
                    preview.setShowCloseButton(true);
                    preview.start();
                    // All three markers are cleared before returning, so a leftover banner or
                    // button tap does not fire on a later trigger.
                    clickedView = null;
                    wallpaperClickView = null;
                    selectedIndex = -1;
                    return;
                }

                // 静态壁纸详情页
                if (wallpaperClickView != null) {
                    // Same preview settings as a list item, but with the fixed banner URL.
                    cc.shinichi.library.ImagePreview preview = cc.shinichi.library.ImagePreview.getInstance();
                    preview.setContext(requireContext());
                    preview.setImage("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fwww.pcclean.io%2Fwp-content%2Fgallery%2Firon-hd-wallpapers%2F352134.jpg&refer=http%3A%2F%2Fwww.pcclean.io&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1644376680&t=517a2b95c59d27ee6a67845a9cd9a932");
                    preview.setShowDownButton(true);
                    preview.setShowCloseButton(true);
                    preview.start();
                    clickedView = null;
                    wallpaperClickView = null;
                    selectedIndex = -1;
                    return;
                }

                // i2 sends type 1 and i3 sends type 2 to BiZhiActivity; any other id starts
                // nothing.
                if (clickedView != null) {
                    int id = clickedView.getId();
                    Intent intent = null;
                    switch (id) {
                        case R.id.i2:
                            intent = new Intent(getContext(), BiZhiActivity.class);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            break;
                        case R.id.i3:
                            intent = new Intent(getContext(), BiZhiActivity.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                            break;
                    }
                }

                // Reached when nothing or only a button was pending; the markers are reset for the
                // next trigger.
                clickedView = null;
                wallpaperClickView = null;
                selectedIndex = -1;
            }
        });
    }
}
