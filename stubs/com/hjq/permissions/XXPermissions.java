/*
 * Stand-in for XXPermissions (not the library): checks permissions, asks the activity for the
 * missing ones through a headless fragment and reports the outcome to an OnPermissionCallback.
 * MANAGE_EXTERNAL_STORAGE is checked with Environment.isExternalStorageManager() and asked for on
 * the system's all-files-access page.
 */
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {

    /** Request code of the settings page opened by startPermissionActivity. */
    public static final int REQUEST_CODE = 1025;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        Collections.addAll(this.permissions, permissions);
        return this;
    }

    /**
     * Nothing checks that the permissions are declared in the manifest, which the library does in
     * debug mode.
     */
    public void request(OnPermissionCallback callback) {
        // Only a context that is itself an Activity gets a prompt, and any other just has its
        // current state reported; the library looks through a ContextWrapper for the activity.
        if (isGranted(context, permissions) || !(context instanceof Activity)) {
            report(context, permissions, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        ((Activity) context).getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    private static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!granted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void startPermissionActivity(Activity activity, String... permissions) {
        startPermissionActivity(activity, Arrays.asList(permissions));
    }

    /** Opens the app's settings page (all-files access for MANAGE_EXTERNAL_STORAGE) for result. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        boolean special = false;
        for (String permission : permissions) {
            special |= isSpecial(permission);
        }
        String action = special ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        activity.startActivityForResult(new Intent(action, Uri.parse("package:" + activity.getPackageName())), REQUEST_CODE);
    }

    private static boolean isSpecial(String permission) {
        // MANAGE_EXTERNAL_STORAGE is the only special permission here; the library also sends
        // others, such as SYSTEM_ALERT_WINDOW and REQUEST_INSTALL_PACKAGES, to their own settings
        // pages, while this stub treats them as runtime permissions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission);
    }

    /** Below Android 11 all-files access is the storage write permission. */
    private static String runtimeName(String permission) {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) ? Manifest.permission.WRITE_EXTERNAL_STORAGE : permission;
    }

    private static boolean granted(Context context, String permission) {
        if (isSpecial(permission)) {
            // The no-arg form reads the first storage volume, which Robolectric's StorageManager does not hold.
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return ContextCompat.checkSelfPermission(context, runtimeName(permission)) == PackageManager.PERMISSION_GRANTED;
    }

    private static void report(Context context, List<String> permissions, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (granted(context, permission) ? granted : denied).add(permission);
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        boolean never = false;
        if (context instanceof Activity) {
            for (String permission : denied) {
                never |= !isSpecial(permission)
                        && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, runtimeName(permission));
            }
        }
        // The refused first, then the partial grant: callers such as PermissionUtil prompt for the first list they get.
        callback.onDenied(denied, never);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        }
    }

    /** Headless fragment that asks first for all-files access, then for the runtime permissions. */
    @SuppressWarnings("deprecation")
    public static final class RequestFragment extends Fragment {
        List<String> permissions;
        OnPermissionCallback callback;
        private int step;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            next();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            next();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            next();
        }

        private void next() {
            Activity activity = getActivity();
            if (callback == null || activity == null) {
                // Recreated by the system without a request: nothing to report.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            if (step == 0) {
                step = 1;
                for (String permission : permissions) {
                    if (isSpecial(permission) && !granted(activity, permission)) {
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName())), 1);
                        return;
                    }
                }
            }
            if (step == 1) {
                step = 2;
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isSpecial(permission) && !granted(activity, permission)) {
                        missing.add(runtimeName(permission));
                    }
                }
                if (!missing.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(missing.toArray(new String[0]), 2);
                    return;
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            OnPermissionCallback cb = callback;
            callback = null;
            report(activity, permissions, cb);
        }
    }
}
