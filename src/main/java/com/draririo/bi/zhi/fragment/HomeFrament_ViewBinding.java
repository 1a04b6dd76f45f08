/*
 * Links HomeFrament's fields to views found by id in the inflated layout, checking each view's
 * type through the typed lookup. The i2 and i3 views are not stored; they only get click listeners
 * that forward to OnClick. This runs once per source view, before initViews can use the fields.
 */
package com.draririo.bi.zhi.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class HomeFrament_ViewBinding implements Unbinder {

    public HomeFrament_ViewBinding(HomeFrament target, View source) {
        target.topbar= Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.list1= Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
        target.t2= Utils.findRequiredViewAsType(source, R.id.t2, "field 't2'", TextView.class);
        target.t3= Utils.findRequiredViewAsType(source, R.id.t3, "field 't3'", TextView.class);
        target.t4= Utils.findRequiredViewAsType(source, R.id.t4, "field 't4'", TextView.class);
        target.t5= Utils.findRequiredViewAsType(source, R.id.t5, "field 't5'", TextView.class);
        target.i1= Utils.findRequiredViewAsType(source, R.id.i1, "field 'i1'", ImageView.class);

        View view;
        // The text argument is used only to describe the binding in the error raised when the id
        // is absent.
        view = Utils.findRequiredView(source, R.id.i2, "method 'OnClick'");
        // The debouncing listener drops a second click arriving before the first is handled, so a
        // quick double tap calls OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.i3, "method 'OnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    /**
     * Nothing is released, so the fields and listeners stay set after unbind.
     */
    @Override
    public void unbind() {
    }
}
