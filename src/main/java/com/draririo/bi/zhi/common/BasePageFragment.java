package com.draririo.bi.zhi.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import adsdk.AdSdk;

/**
 * A page built from getLayoutId(); setupViews() runs once the view exists, so getView() is set.
 * triggerPendingAction shows the interstitial, then openPendingDetail runs once it closes.
 */
public abstract class BasePageFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    /**
     * Does nothing unless a page overrides it.
     */
    protected void openPendingDetail() {
    }

    protected void triggerPendingAction() {
        // requireActivity throws when the fragment is not attached to an activity.
        AdSdk.showInterstitial(requireActivity(), this::openPendingDetail);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false, because the fragment manager adds the view to the container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }
}
