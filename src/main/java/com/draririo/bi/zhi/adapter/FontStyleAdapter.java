/*
 * Lists font entries, either as plain text or drawn in the font each entry names, and marks the
 * row at selectedPosition as selected. In font mode, a short-lived background thread loads each
 * row's asset font. The resulting Typeface is then handed to the main thread, which applies it
 * only if the row's tag still holds that path.
 */
package com.draririo.bi.zhi.adapter;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.laidian.linsge.zhi.R;

import java.util.List;

public class FontStyleAdapter extends SelectableAdapter<String, BaseViewHolder> {

    /**
     * Zero means rows show the string itself; any other value treats the string as an asset font
     * path, and row 0 then uses the default typeface.
     */
    private final int styleMode;

    public FontStyleAdapter(List<String> mData) {
        this(mData, 0);
    }

    /**
     * 构造
     *
     * @param styleMode 0 显示文字，其他值加载字体
     */
    public FontStyleAdapter(List<String> mData, int styleMode) {
        super(R.layout.item_txt_style, mData);
        this.styleMode = styleMode;
        // Starts with the first row selected.
        selectedPosition = 0;
    }

    // 在子线程读取字体，再回到主线程设置给控件
    private void applyTypeface(String path, TextView tv) {
        final Typeface face = Typeface.createFromAsset(getContext().getAssets(), path);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // a recycled row may have been bound to another item meanwhile
                if (path.equals(tv.getTag())) tv.setTypeface(face);
            }
        };
        handler.sendEmptyMessage(0);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tvItem = helper.getView(R.id.tv_item);
        int pos = getItemPosition(item);
        // The tag is set before any branch, so a pending font load for this row's previous item
        // sees a different tag and is dropped.
        tvItem.setTag(item);
        if (styleMode == 0) {
            tvItem.setText(item);
        } else if (pos == 0) {
            tvItem.setTypeface(Typeface.DEFAULT);
        } else {
            new Thread(() -> applyTypeface(item, tvItem)).start();
        }
        tvItem.setSelected(pos == selectedPosition);
    }
}
