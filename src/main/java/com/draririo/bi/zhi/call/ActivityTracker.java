/*
 * Counts activities that are between onActivityStarted and onActivityStopped, once registered as
 * lifecycle callbacks. isForeground on the Companion checker reports true while that count is
 * above zero.
 */
package com.draririo.bi.zhi.call;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static final ForegroundChecker Companion = new ForegroundChecker();

    public static final class ForegroundChecker {
        private ForegroundChecker() {
        }

        public final boolean isForeground() {
            return ActivityTracker.getActivityCount() > 0;
        }
    }

    /**
     * The counter is static and shared by every instance. Going from activity A to B runs B's
     * start before A's stop, so the count briefly reaches 2 and does not drop to 0 in between.
     */
    private static int activityCount = 0;

    public static final int getActivityCount() {
        return activityCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
