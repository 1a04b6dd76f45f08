/*
 * Shows each WallpaperModel as a titled row with five preview thumbnails, taken from the first
 * five entries of its data list and loaded with Glide.
 */
package com.draririo.bi.zhi.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.draririo.bi.zhi.entity.WallpaperModel;

import java.util.List;

public class WallpaperAdapter extends BaseQuickAdapter<WallpaperModel,BaseViewHolder> {

    public WallpaperAdapter(List<WallpaperModel> data) {
        super(R.layout.item_main2_tab_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WallpaperModel item) {
        helper.setText(R.id.tv_item,item.getTitle());
        QMUIRadiusImageView2 qiv1 = helper.getView(R.id.qiv2_item1);
        QMUIRadiusImageView2 qiv2 = helper.getView(R.id.qiv2_item2);
        QMUIRadiusImageView2 qiv3 = helper.getView(R.id.qiv2_item3);
        QMUIRadiusImageView2 qiv4 = helper.getView(R.id.qiv2_item4);
        QMUIRadiusImageView2 qiv5 = helper.getView(R.id.qiv2_item5);

        // Only the first entry decides the kind. If it ends in .mp4, all five load as small GIF
        // previews by swapping .mp4 for _small.gif, so x/1.mp4 becomes x/1_small.gif; an entry
        // without .mp4 loads unchanged because replace finds nothing. Otherwise all five paths
        // load as plain images. The list needs at least five entries, or get throws
        // IndexOutOfBoundsException.
        if (item.getData().get(0).endsWith(".mp4")) {
            Glide.with(getContext()).load(item.getData().get(0).replace(".mp4", "_small.gif")).into(qiv1);
            Glide.with(getContext()).load(item.getData().get(1).replace(".mp4", "_small.gif")).into(qiv2);
            Glide.with(getContext()).load(item.getData().get(2).replace(".mp4", "_small.gif")).into(qiv3);
            Glide.with(getContext()).load(item.getData().get(3).replace(".mp4", "_small.gif")).into(qiv4);
            Glide.with(getContext()).load(item.getData().get(4).replace(".mp4", "_small.gif")).into(qiv5);
        } else {
            Glide.with(getContext()).load(item.getData().get(0)).into(qiv1);
            Glide.with(getContext()).load(item.getData().get(1)).into(qiv2);
            Glide.with(getContext()).load(item.getData().get(2)).into(qiv3);
            Glide.with(getContext()).load(item.getData().get(3)).into(qiv4);
            Glide.with(getContext()).load(item.getData().get(4)).into(qiv5);
        }

    }
}
