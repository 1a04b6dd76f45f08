/*
 * Stores the personalised-recommendation flag in a private preferences file and passes each change
 * straight to the ad SDK.
 */
package com.draririo.bi.zhi.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.draririo.bi.zhi.App;

import adsdk.AdSdk;

/**
 * Keeps the personalised-recommendation setting in preferences across starts and hands it to the
 * ad SDK.
 */
public class AdSdkHelper {
    private static final String KEY_PERSONALIZED = "personalized_recommend";

    private static SharedPreferences prefs() {
        // Goes through App.getContext(), so it only works after App.onCreate has set the instance.
        return App.getContext().getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
    }

    public static boolean isPersonalizedRecommendEnabled() {
        // Defaults to true while nothing has been stored.
        return prefs().getBoolean(KEY_PERSONALIZED, true);
    }

    public static void setPersonalizedRecommendEnabled(boolean enabled) {
        // apply writes in the background, while the SDK is told immediately.
        prefs().edit().putBoolean(KEY_PERSONALIZED, enabled).apply();
        AdSdk.setPersonalizedRecommend(enabled);
    }
}
