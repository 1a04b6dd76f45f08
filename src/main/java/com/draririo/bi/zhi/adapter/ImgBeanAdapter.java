/*
 * Shows each ImgBean as a row from the tab3 layout; its image view loads the item's smallUrl
 * through Glide, with the quesheng placeholder shown until the image arrives.
 */
package com.draririo.bi.zhi.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.laidian.linsge.zhi.R;
import com.draririo.bi.zhi.entity.ImgBean;

public class ImgBeanAdapter extends BaseQuickAdapter<ImgBean, BaseViewHolder> {

    public ImgBeanAdapter() {
        // No initial list is passed here, so items have to be supplied to the adapter afterwards.
        super(R.layout.tab3);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgBean item) {
        Glide.with(getContext()).load(item.smallUrl).placeholder(R.mipmap.quesheng).into((ImageView) helper.findView(R.id.img));
    }
}
