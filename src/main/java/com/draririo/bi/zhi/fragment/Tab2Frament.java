/*
 * Screen with a horizontal category list, a two-column album grid and a text button t2. Each tap
 * stores its choice in a field and calls triggerPendingAction. handlePendingAction posts the work
 * and picks one target in priority order: album item, then category, then t2. It then clears the
 * markers it uses as flags.
 */
package com.draririo.bi.zhi.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.laidian.linsge.zhi.R;
import com.draririo.bi.zhi.activity.DongTaiActivity;
import com.draririo.bi.zhi.adapter.DataModelAdapter;
import com.draririo.bi.zhi.adapter.TiktokAdapter;
import com.draririo.bi.zhi.base.BaseFragment;
import com.draririo.bi.zhi.decoration.GridSpacingItemDecoration;
import com.draririo.bi.zhi.entity.DataModel;
import com.draririo.bi.zhi.toktik.AssetJsonLoader;
import com.draririo.bi.zhi.toktik.TikTok2Activity;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class Tab2Frament extends BaseFragment {
    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.list1)
    RecyclerView list1;

    @BindView(R.id.t2)
    TextView t2;

    private DataModelAdapter categoryAdapter;
    private TiktokAdapter albumAdapter;

    /**
     * Set only by the t2 click.
     */
    private View clickedView;

    /**
     * Non-null means a category tap is pending; the object itself is used only as that flag.
     */
    private DataModel selectedData;
    /**
     * Sent as the type extra; it is not reset after use and is read only while selectedData is
     * non-null.
     */
    private int selectedDataIndex;
    /**
     * -1 means no album tap is pending; otherwise it is the grid position given to
     * TikTok2Activity.
     */
    private int selectedAlbumIndex = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void initViews() {

        albumAdapter = new TiktokAdapter();
        list1.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Two spans with 10dp vertical and 13dp horizontal gaps. If 13dp is 26px, the columns get
        // left/right of 0/13 and 13/0, leaving a 26px gap in the middle.
        list1.addItemDecoration(new GridSpacingItemDecoration(2,QMUIDisplayHelper.dp2px(getContext(),10),QMUIDisplayHelper.dp2px(getContext(),13)));
        list1.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                selectedAlbumIndex = position;
                triggerPendingAction();
            }
        });
        // The grid's asset and the title passed in handlePendingAction name the same album.
        albumAdapter.setList(AssetJsonLoader.loadTiktokList(requireContext(), "动态/复仇者联盟.json"));

        // The category list comes from DataModel.getData, not from an asset file.
        categoryAdapter = new DataModelAdapter(DataModel.getData());
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The tapped position also becomes the DongTaiActivity type, so category order
                // sets the type numbers.
                selectedData = (DataModel) adapter.getItem(position);
                selectedDataIndex = position;
                triggerPendingAction();
            }
        });
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedView = v;
                triggerPendingAction();
            }
        });
    }

    @Override
    protected void handlePendingAction() {
        // Posted on list1 so the work runs on the main thread after the tap has finished.
        list1.post(new Runnable() {
            @Override
            public void run() {
                if (selectedAlbumIndex != -1) {
                    // An album tap wins over a category or t2 tap still pending.
                    TikTok2Activity.start(getContext(), selectedAlbumIndex, "复仇者联盟");
                }else if (selectedData != null) {
                    Intent intent = new Intent(getContext(), DongTaiActivity.class)
                            .putExtra("type", selectedDataIndex);
                    startActivity(intent);
                } else if (clickedView != null) {
                    Intent intent = new Intent(getContext(), DongTaiActivity.class)
                            .putExtra("type", 5);
                    startActivity(intent);
                }

                // Resets the three flags so the next trigger starts with nothing pending.
                clickedView = null;
                selectedData = null;
                selectedAlbumIndex = -1;
            }
        });
    }
}
