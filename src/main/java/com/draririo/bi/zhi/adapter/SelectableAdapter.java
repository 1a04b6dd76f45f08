/*
 * Base for adapters with one highlighted row. Subclasses read selectedPosition in convert, and
 * selectItem moves it and redraws only the old and new rows.
 */
package com.draririo.bi.zhi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SelectableAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    protected int selectedPosition;

    public SelectableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public boolean selectItem(int position) {
        // Tapping the current row again returns false without a redraw. With 5 items, position 5
        // is rejected because 5 > 4.
        if (selectedPosition == position) return false;
        if (position > getItemCount() - 1) return false;
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(selectedPosition);
        return true;
    }
}
