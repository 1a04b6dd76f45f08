/*
 * Shows a row of color swatches taken from PermissionShowHelper.getColorValues(), where each item
 * is an int color. The selected position starts at 0, and the swatch at that position gets a 1dp
 * border.
 */
package com.draririo.bi.zhi.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.draririo.bi.zhi.helper.PermissionShowHelper;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class ColorAdapter extends SelectableAdapter<Integer, BaseViewHolder> {

    public ColorAdapter() {
        super(R.layout.item_color, PermissionShowHelper.getColorValues());
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        QMUIFrameLayout qfl = helper.getView(R.id.qfl_item);
        qfl.setBackgroundColor(item);
        int borderWidth;
        // The position is looked up from the color value rather than taken from the holder, and
        // then compared with the selection kept by SelectableAdapter.
        if (getItemPosition(item) == selectedPosition) {
            // A white border would not show on a white swatch, so red is used there instead.
            if (item == Color.WHITE) {
                qfl.setBorderColor(Color.RED);
            } else {
                qfl.setBorderColor(Color.WHITE);
            }
            borderWidth = QMUIDisplayHelper.dpToPx(1);
        } else {
            borderWidth = 0;
        }
        qfl.setBorderWidth(borderWidth);
    }
}
