/*
 * Base for QMUI fragments: it inflates getLayoutResId, binds ButterKnife to the inflated view and
 * calls initViews before returning the view. On the first onViewCreated it runs lazyLoad, once per
 * fragment instance. triggerPendingAction shows an interstitial through AdSdk and defers
 * handlePendingAction until it closes. Handling of permission-screen results and EventBus cleanup
 * in onDestroy mirror BaseActivity.
 */
package com.draririo.bi.zhi.base;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.hjq.permissions.XXPermissions;

import org.greenrobot.eventbus.EventBus;

import adsdk.AdSdk;

public abstract class BaseFragment extends QMUIFragment {

    protected FragmentActivity activity;

    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;
    /**
     * Cleared after the first lazyLoad, so a view created again later for the same instance does
     * not load again.
     */
    private boolean firstLoad = true;

    @Override
    protected View onCreateView() {
        activity = getActivity();

        // Inflated with no parent, so layout parameters on the root element are not applied from a
        // container.
        View view = getLayoutInflater().inflate(getLayoutResId(), null);
        ButterKnife.bind(this, view);

        initViews();
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        if (firstLoad) {
            lazyLoad();
            firstLoad = false;
        }
    }

    protected abstract int getLayoutResId();

    protected void initViews() {
    }

    protected void lazyLoad() {
    }

    /**
     * Shows the interstitial, then runs handlePendingAction once it closes.
     */
    protected void triggerPendingAction() {
        // requireActivity throws if the fragment is not attached, so call this only while it is.
        AdSdk.showInterstitial(requireActivity(), this::handlePendingAction);
    }

    protected void handlePendingAction() {
    }

    protected void onSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == XXPermissions.REQUEST_CODE) {
            //系统应用权限操作返回
            onSystemPermissionBack();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
