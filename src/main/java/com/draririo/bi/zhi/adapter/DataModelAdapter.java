/*
 * Binds each DataModel to a row inflated from the tab22 layout, showing its image and its name;
 * the list passed to the constructor becomes the adapter's data.
 */
package com.draririo.bi.zhi.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.laidian.linsge.zhi.R;
import com.draririo.bi.zhi.entity.DataModel;

import java.util.List;

public class DataModelAdapter extends BaseQuickAdapter<DataModel, BaseViewHolder> {

    public DataModelAdapter(List<DataModel> list) {
        super(R.layout.tab22, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataModel item) {
        // Glide shows the quesheng placeholder until item.img finishes loading, which also covers
        // any image a recycled row still held.
        Glide.with(getContext()).load(item.img).placeholder(R.mipmap.quesheng).into((ImageView) helper.findView(R.id.img));
        helper.setText(R.id.name, item.name);
    }
}
