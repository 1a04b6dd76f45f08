/*
 * Main2Fragment shows two tab pages in a pager that cannot be swiped, and a radio group picks
 * which page is visible. Both Main2TabFragment pages report taps back through onItemSelected. That
 * method stores the tapped position and a copy of the tapped item's list, then calls
 * triggerPendingAction from the base class. openPendingDetail later uses that stored selection to
 * start ShowActivity and then clears it. Views are looked up through a per-fragment cache, and the
 * cache is emptied whenever the view hierarchy is destroyed.
 */
package com.draririo.bi.zhi.fragment;

import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.draririo.bi.zhi.activity.ShowActivity;
import com.draririo.bi.zhi.adapter.ShowPagerAdapter;
import com.draririo.bi.zhi.base.BaseFragment;
import com.draririo.bi.zhi.common.BasePageFragment;
import com.draririo.bi.zhi.helper.OnItemSelectedListener;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class Main2Fragment extends BasePageFragment implements OnItemSelectedListener {
    // 缓存 findViewById 的结果
    private HashMap<Integer, View> viewCache;
    /**
     * -1 means no selection is waiting; any other value is a tapped index that openPendingDetail
     * still has to use.
     */
    private int selectedPosition = -1;
    /**
     * The same list instance is kept and refilled on each selection, so it always holds the data
     * of the most recent tap.
     */
    private ArrayList<String> items = new ArrayList<>();

    /**
     * Copies the caller's list into items rather than keeping a reference to it, and clears the
     * view cache before calling the base class's triggerPendingAction.
     */
    @Override
    public void onItemSelected(int position, ArrayList<String> arrayList) {
        selectedPosition = position;
        items.clear();
        items.addAll(arrayList);
        clearFindViewByIdCache();
        triggerPendingAction();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main2;
    }

    @Override
    protected void setupViews() {
        QMUIViewPager qvpMain2 = (QMUIViewPager) findCachedViewById(R.id.qvpMain2);
        // Swiping is turned off, so the radio group's listener is the only place that changes
        // pages.
        qvpMain2.setSwipeable(false);

        Main2TabFragment main2Tab1Fragment = new Main2TabFragment(1);
        main2Tab1Fragment.setClickListener(this);
        Main2TabFragment main2Tab2Fragment = new Main2TabFragment(2);
        main2Tab2Fragment.setClickListener(this);

        // Page order follows list order: tab 1 is index 0 and tab 2 is index 1, which matches the
        // indices used in the radio listener below.
        ShowPagerAdapter showPagerAdapter = new ShowPagerAdapter(getChildFragmentManager(),
                new ArrayList<BaseFragment>(Arrays.asList(main2Tab1Fragment, main2Tab2Fragment)));
        qvpMain2.setAdapter(showPagerAdapter);

        RadioGroup radioGroup = (RadioGroup) findCachedViewById(R.id.rgMain2);
        // Any checked id other than the two tab buttons is ignored. Passing false to
        // setCurrentItem switches pages without a scroll animation.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_main2_tab1:
                    qvpMain2.setCurrentItem(0, false);
                    break;
                case R.id.rb_main2_tab2:
                    qvpMain2.setCurrentItem(1, false);
                    break;
            }

        });
    }

    /**
     * Starts ShowActivity only when a selection is waiting, passing the list as "data" and the
     * index as "position". It then resets the index whether or not an activity was started, so
     * each tap opens at most one screen.
     */
    @Override
    protected void openPendingDetail() {
        super.openPendingDetail();
        if (selectedPosition != -1) {
            Pair[] args = {new Pair<>("data", items), new Pair<>("position", selectedPosition)};
            FragmentActivity requireActivity = requireActivity();
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(requireActivity, ShowActivity.class, args);
        }
        selectedPosition = -1;
    }

    public void clearFindViewByIdCache() {
        HashMap<Integer, View> map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Builds the cache the first time it is used. It returns null while the fragment has no view,
     * and that null is not stored. An id that findViewById cannot find is looked up again on each
     * call, because a null map entry reads as a miss.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Clearing the cache here keeps views from a destroyed hierarchy from being returned after the
     * view is created again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }
}
