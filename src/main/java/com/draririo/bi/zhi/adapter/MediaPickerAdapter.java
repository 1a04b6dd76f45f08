/*
 * Lets the user pick media items from a grid, up to maxCount of them. The adapter is its own
 * item-click listener and keeps the chosen MediaModel objects in selectedItems in the order they
 * were picked. It redraws rows with notifyItemChanged so each checkbox matches membership in that
 * list. With maxCount 1 a new tap replaces the old choice; with a larger limit a tap past the
 * limit is refused and reported through OnSelectionLimitListener.
 */
package com.draririo.bi.zhi.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.draririo.bi.zhi.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();
    private final int maxCount;
    private OnSelectionLimitListener selectionListener;

    public MediaPickerAdapter(List<MediaModel> data, int maxCount) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCount = maxCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 qiv = helper.getView(R.id.qiv2_item);
        // Flag 1 rows show a fixed audio icon, centered without cropping. Any other flag loads the
        // path through Glide as a cropped thumbnail.
        if (item.getFlag() == 1) {
            qiv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            qiv.setImageResource(R.drawable.icon_audio);
        } else {
            qiv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item.getPath()).into(qiv);
        }
        CheckBox cb = helper.getView(R.id.cb_item);
        cb.clearFocus();
        // The checked state comes only from selectedItems, so a recycled row does not keep a stale
        // tick.
        cb.setChecked(selectedItems.contains(item));

        TextView tv = helper.getView(R.id.tv_item);
        // Only flag 0 hides the duration label; every other flag shows getDuration().
        if (item.getFlag() == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.getDuration());
        }
    }

    /**
     * Returns the live list rather than a copy, so the caller sees later taps and any change it
     * makes affects convert.
     */
    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectionListener(OnSelectionLimitListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel mediaModel = getItem(position);
        if (selectedItems.contains(mediaModel)) {
            selectedItems.remove(mediaModel);
        } else {
            // Single-choice mode. For example, with A chosen, tapping B clears A, redraws A's row,
            // and then falls through to add B.
            if (maxCount == 1 && selectedItems.size() == maxCount) {
                MediaModel previousSelected = selectedItems.get(0);
                int lastSelected = getItemPosition(previousSelected);
                selectedItems.clear();
                notifyItemChanged(lastSelected);
            } else if (selectedItems.size() == maxCount) {
                if (selectionListener != null) {
                    selectionListener.onLimitReached();
                }
                return;
            }
            selectedItems.add(mediaModel);
        }
        notifyItemChanged(position);
    }

    public interface OnSelectionLimitListener {
        void onLimitReached();
    }
}
