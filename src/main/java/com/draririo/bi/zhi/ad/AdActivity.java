package com.draririo.bi.zhi.ad;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draririo.bi.zhi.base.BaseActivity;

import adsdk.AdSdk;

/**
 * Base of the screens that show ads: banners in their containers, and an interstitial before a
 * pending action runs.
 */
public abstract class AdActivity extends BaseActivity {

    /**
     * Each container gets its own banner.
     */
    protected void showBanners(FrameLayout bannerView, FrameLayout bannerView2) {
        loadBanner(bannerView);
        loadBanner(bannerView2);
    }

    protected void loadBanner(ViewGroup container) {
        AdSdk.showBanner(container);
    }

    /** Shows the interstitial, then runs runPendingAction once it closes. */
    protected void refreshPath() {
        AdSdk.showInterstitial(this, this::runPendingAction);
    }

    /**
     * Does nothing here; subclasses put in it what runs after the interstitial.
     */
    protected void runPendingAction() {
    }
}
