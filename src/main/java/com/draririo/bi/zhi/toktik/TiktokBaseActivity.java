/*
 * Base for activities that host one VideoView-type player on AdActivity. initViews sets up the
 * action bar and then calls onInitView, where subclasses build the screen and assign player.
 * Pause, resume and release then follow the activity lifecycle, each skipped while player is null.
 */
package com.draririo.bi.zhi.toktik;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import androidx.core.view.ViewCompat;

import xyz.doikki.videoplayer.player.VideoView;
import com.draririo.bi.zhi.ad.AdActivity;

import com.laidian.linsge.zhi.R;

@SuppressLint("Registered")
public class TiktokBaseActivity<T extends VideoView> extends AdActivity {

    protected int getLayoutId() {
        return 0;
    }

    /**
     * Subclasses supply their layout through getLayoutId, and the default 0 is not a layout
     * resource.
     */
    protected int getContentLayout() {
        return getLayoutId();
    }

    @Override
    protected void initViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getTitleRes());
            if (shouldShowBackButton()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        onInitView();
    }

    protected boolean shouldShowBackButton() {
        return true;
    }

    protected int getTitleRes() {
        return R.string.app_name;
    }

    protected void onInitView() {
    }

    protected void setupWindowInsets() {
        // setStatusBarColor needs API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setOnApplyWindowInsetsListener((v, insets) -> {
                // Default inset handling runs first, then only the top value is replaced. Insets
                // of left 0, top 72, right 0, bottom 48 come back as 0, 0, 0, 48, so no space is
                // kept for the status bar, which is made transparent below.
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            });
            ViewCompat.requestApplyInsets(decorView);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
    }


    protected T player;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, yet the item still goes to super and its result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }
}
