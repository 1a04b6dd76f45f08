/*
 * Stand-in for the ad network SDK behind AdActivity and AdSdkHelper (the code names no SDK and no
 * registry serves one). It shows no real ads: a banner is a plain view labelled 广告, and an
 * interstitial "closes" at once. It keeps the personalised-recommendation switch it is handed.
 */
package adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class AdSdk {
    private static boolean personalizedRecommend = true;

    private AdSdk() {
    }

    public static void setPersonalizedRecommend(boolean on) {
        personalizedRecommend = on;
    }

    public static boolean isPersonalizedRecommend() {
        return personalizedRecommend;
    }

    /** Puts one placeholder banner into the container, replacing what it held. */
    public static void showBanner(ViewGroup container) {
        TextView banner = new TextView(container.getContext());
        banner.setText("广告");
        banner.setGravity(Gravity.CENTER);
        container.removeAllViews();
        container.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows no interstitial: onClose runs on the main thread as if the user closed it at once. */
    public static void showInterstitial(Activity activity, Runnable onClose) {
        new Handler(Looper.getMainLooper()).post(onClose);
    }
}
