/*
 * Holds the one Application instance for static access and, in onCreate, sets up LitePal storage,
 * HTTP, the ad SDK's personalisation setting and two activity lifecycle listeners. The second
 * listener adds each activity when it is created and removes it when destroyed, so
 * finishAllActivities can close every screen still open. Each folder getter builds a path under a
 * public or cache directory, named by the package or a fixed word, calls mkdirs on it and returns
 * its absolute path.
 */
package com.draririo.bi.zhi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;

import com.draririo.bi.zhi.base.AdSdkHelper;
import com.draririo.bi.zhi.call.ActivityTracker;
import com.draririo.bi.zhi.helper.HttpInit;

import adsdk.AdSdk;

import org.litepal.LitePal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up storage and HTTP, keeps the live activities and hands out the folders
 * the app saves into. Each folder exists when returned.
 */
public class App extends Application {

    /**
     * Assigned in onCreate, so it is null until the Application has been created.
     */
    private static App instance;

    /**
     * Activities created and not yet destroyed, in creation order; only the lifecycle callbacks
     * below change it.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static App getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the calls below, because AdSdkHelper reads its preferences through
        // getContext() and would get null without it.
        instance = this;
        LitePal.initialize(this);
        HttpInit.initHttp(this);
        AdSdk.setPersonalizedRecommend(AdSdkHelper.isPersonalizedRecommendEnabled());
        registerActivityLifecycleCallbacks(new ActivityTracker());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }
        });
    }

    public void finishAllActivities() {
        // Loops over a copy, so a removal by onActivityDestroyed while the loop runs cannot
        // disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** Downloaded wallpapers and videos, in the public Download folder. */
    public String getDownloadDir() {
        return folder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getPackageName());
    }

    /** Saved edited pictures, in the public Pictures folder. */
    public String getImageSaveDir() {
        return folder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getPackageName());
    }

    /** Saved edited videos, in the public Movies folder. */
    public String getVideoSaveDir() {
        return folder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), getPackageName());
    }

    public String getImageCacheDir() {
        // A private folder under the app's cache directory, for example <cache>/image.
        return folder(getCacheDir(), "image");
    }

    public String getVideoCacheDir() {
        return folder(getCacheDir(), "video");
    }

    private static String folder(File parent, String name) {
        File dir = new File(parent, name);
        // The mkdirs result is not checked: the path is returned whether the folder was made or
        // already existed.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
