/*
 * Shows each TiktokBean as a tab2 row whose iv image loads the item's visitUrl through Glide, with
 * the quesheng placeholder; the bean's other fields are not bound here.
 */
package com.draririo.bi.zhi.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.laidian.linsge.zhi.R;
import com.draririo.bi.zhi.entity.TiktokBean;

public class TiktokAdapter extends BaseQuickAdapter<TiktokBean, BaseViewHolder> {

    public TiktokAdapter() {
        super(R.layout.tab2);
    }

    @Override
    protected void convert(BaseViewHolder helper, TiktokBean item) {
        Glide.with(getContext()).load(item.visitUrl).placeholder(R.mipmap.quesheng).into((ImageView) helper.findView(R.id.iv));
    }
}
