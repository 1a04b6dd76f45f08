/*
 * Wallpaper tab that only binds a list and a top bar and sets the bar's title. It has no adapter
 * or data, and handlePendingAction does nothing.
 */
package com.draririo.bi.zhi.fragment;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.draririo.bi.zhi.base.BaseFragment;

public class Tab3Frament extends BaseFragment {

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tab3;
    }

    @Override
    protected void initViews() {
        topbar.setTitle( "壁纸");
    }

    /**
     * Left empty, so any trigger from the base class has no effect on this tab.
     */
    @Override
    protected void handlePendingAction() {

    }
}
