/*
 * Assigns Tab2Frament's list, list1 and t2 fields from views found by id with typed lookups; no
 * click listeners are attached here.
 */
package com.draririo.bi.zhi.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.laidian.linsge.zhi.R;

public class Tab2Frament_ViewBinding implements Unbinder {

    public Tab2Frament_ViewBinding(Tab2Frament target, View source) {
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
        // t2's click handling is set in Tab2Frament.initViews instead of here.
        target.t2 = Utils.findRequiredViewAsType(source, R.id.t2, "field 't2'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
