/*
 * Lists the sticker drawable resource IDs from PermissionShowHelper.getStickerIds() and sets each
 * one directly on the iv_item image view, since the item itself is the resource ID.
 */
package com.draririo.bi.zhi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.laidian.linsge.zhi.R;
import com.draririo.bi.zhi.helper.PermissionShowHelper;

public class StickerAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public StickerAdapter() {
        super(R.layout.item_sticker, PermissionShowHelper.getStickerIds());
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }
}
