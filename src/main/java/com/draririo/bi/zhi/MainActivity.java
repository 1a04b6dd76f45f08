/*
 * Builds the home screen from a pager of four fragments that cannot be swiped and a radio group of
 * tabs, where checking a tab selects the page at the same index.
 */
package com.draririo.bi.zhi;

import android.content.res.ColorStateList;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.draririo.bi.zhi.adapter.ShowPagerAdapter;
import com.draririo.bi.zhi.base.BaseActivity;
import com.draririo.bi.zhi.base.BaseFragment;
import com.draririo.bi.zhi.fragment.HomeFrament;
import com.draririo.bi.zhi.fragment.SettingFragment;
import com.draririo.bi.zhi.fragment.Tab2Frament;
import com.draririo.bi.zhi.fragment.Tab3Frament;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The start screen: four pages switched by the bottom tabs.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        QMUIViewPager pager = findViewById(R.id.qvp_main);
        // Pages change only through the tabs, and all four keep their views.
        pager.setSwipeable(false);
        // A limit of 3 keeps all three pages other than the current one alive, so switching tabs
        // never recreates a fragment.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new ShowPagerAdapter(getSupportFragmentManager(), new ArrayList<BaseFragment>(Arrays.asList(
                new HomeFrament(), new Tab2Frament(), new Tab3Frament(), new SettingFragment()))));

        RadioGroup tabs = findViewById(R.id.rg_main);
        // The checked state takes the first colour; the empty state set matches any state, so it
        // has to come last.
        ColorStateList tabColors = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{0xFF65AAEE, 0xFF999999});
        // Every child is cast to RadioButton, so the group must hold nothing else.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((RadioButton) tabs.getChildAt(i)).setTextColor(tabColors);
        }
        tabs.setOnCheckedChangeListener((group, checkedId) ->
                pager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)), false));
    }
}
