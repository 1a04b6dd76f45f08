/*
 * Uses the same binding as HomeImageAdapter but inflates the home layout: each ImgBean's smallUrl
 * is loaded by Glide into the img view, with the quesheng mipmap as placeholder.
 */
package com.draririo.bi.zhi.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.laidian.linsge.zhi.R;
import com.draririo.bi.zhi.entity.ImgBean;

public class HomeImageListAdapter extends BaseQuickAdapter<ImgBean, BaseViewHolder> {

    public HomeImageListAdapter() {
        super(R.layout.home);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgBean item) {
        // The placeholder is applied on every bind, so a recycled view does not keep the previous
        // row's image while the new URL loads.
        RequestBuilder<Drawable> request = Glide.with(getContext())
                .load(item.smallUrl)
                .placeholder(R.mipmap.quesheng);
        request.into((ImageView) helper.findView(R.id.img));
    }
}
