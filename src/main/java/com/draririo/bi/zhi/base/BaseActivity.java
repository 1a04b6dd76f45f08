/*
 * Base for screens that supply a layout id and an initViews hook. In onCreate it sets the status
 * bar style, stores itself in context and activity, and plays the forward transition. It then
 * calls preInit, sets the content view, binds ButterKnife fields and finally calls initViews.
 * Subclasses can show one loading dialog at a time, plus tip dialogs that close themselves after
 * one second. finish plays the backward transition, a result carrying XXPermissions.REQUEST_CODE
 * goes to onSystemPermissionBack, and onDestroy unregisters from EventBus and cancels the held
 * dialogs.
 */
package com.draririo.bi.zhi.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.laidian.linsge.zhi.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.hjq.permissions.XXPermissions;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {

    protected BaseActivity activity;

    protected Context context;

    /**
     * Holds the current loading dialog; each show call dismisses the previous one before replacing
     * it, so at most one is open through these helpers.
     */
    private QMUITipDialog loadingDialog;
    /**
     * Only the most recent tip is kept here; older tips still close on their own timers.
     */
    private QMUITipDialog tipDialog;

    protected abstract int getLayoutId();

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected abstract void initViews();

    /**
     * Return true to make the status bar translucent instead of putting it in light mode; this is
     * read once, in onCreate.
     */
    protected boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * Runs before setContentView, so the layout's views do not exist yet.
     */
    protected void preInit() {
    }

    protected void showSuccessTip(final View view, String tip) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS).setTipWord(tip);
        tipDialog = builder.create();
        tipDialog.show();

        // 成功提示框1秒后消失
        view.postDelayed(tipDialog::dismiss, 1000);
    }

    protected void showLoading(String tip) {
        dismissLoadingDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(tip);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    protected void showLoadingNotCancelable(String tip) {
        dismissLoadingDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(tip);
        // Same as showLoading, except that false is passed to create.
        loadingDialog = builder.create(false);
        loadingDialog.show();
    }

    protected void showWarningTip(View view, String tip) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO).setTipWord(tip);
        tipDialog = builder.create();
        tipDialog.show();

        // 提示框1秒后消失
        view.postDelayed(tipDialog::dismiss, 1000);
    }

    protected void showErrorTip(final View view, String tip) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL).setTipWord(tip);
        tipDialog = builder.create();
        tipDialog.show();

        // 错误提示框1秒后消失
        view.postDelayed(tipDialog::dismiss, 1000);
    }

    /**
     * The default hook only logs; override it to react when the user returns from the system
     * permission screen.
     */
    protected void onSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == XXPermissions.REQUEST_CODE) {
            //系统应用权限操作返回
            this.onSystemPermissionBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTransparentStatusBar()) {
            QMUIStatusBarHelper.translucent(this);
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
        context = this;
        activity = this;

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        preInit();
        // The content must be set before ButterKnife.bind, which looks up views in the inflated
        // layout. initViews runs last so that bound fields are already filled.
        this.setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when registered, so subclasses that never subscribed need no extra
        // handling.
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
