/*
 * Binds each ImgBean to the home1 layout by loading its smallUrl into the img view with Glide,
 * showing the quesheng mipmap until the load finishes.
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

public class HomeImageAdapter extends BaseQuickAdapter<ImgBean, BaseViewHolder> {

    public HomeImageAdapter() {
        super(R.layout.home1);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgBean item) {
        // Glide.with(getContext()) ties the request to that context's lifecycle. The placeholder
        // is set on every bind, so a recycled row does not keep showing the previous picture.
        RequestBuilder<Drawable> request = Glide.with(getContext())
                .load(item.smallUrl)
                .placeholder(R.mipmap.quesheng);
        request.into((ImageView) helper.findView(R.id.img));
    }
}
