/*
 * PermissionUtil asks for runtime permissions through XXPermissions. The caller's GrantCallback
 * runs only when every requested permission is granted. A partial grant or a denial instead shows
 * a QMUI dialog. In that dialog, the second action opens the system permission settings page for
 * the permissions given to it, and the first action only closes it.
 */
package com.draririo.bi.zhi.helper;

import android.app.Activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionUtil {
    public interface GrantCallback {
        void onGranted();
    }

    /**
     * The callback may be null; in that case a full grant does nothing further.
     */
    public static void requestPermissions(Activity activity, GrantCallback callback, String... permissions) {
        XXPermissions requester = XXPermissions.with(activity);
        requester.permission(permissions);
        requester.request(new OnPermissionCallback() {
            // A flag kept for each request, so that onGranted and onDenied both firing for a
            // partial grant show the dialog only once.
            boolean dialogShown = false;

            @Override
            public void onGranted(List<String> grantedPermissions, boolean all) {
                // With all false, the dialog gets the list of granted permissions, while onDenied
                // passes the denied ones.
                if (all) {
                    if (callback != null) callback.onGranted();
                } else {
                    if (!dialogShown) {
                        showPermissionDialog(activity, grantedPermissions);
                        dialogShown = true;
                    }
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions, boolean never) {
                if (!dialogShown) {
                    showPermissionDialog(activity, deniedPermissions);
                    dialogShown = true;
                }
            }
        });
    }

    /**
     * The message and both action labels are fixed strings written as Unicode escapes.
     */
    private static void showPermissionDialog(Activity activity, List<String> permissions) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity);
        builder.setMessage("\u672a\u6388\u4e88\u76f8\u5173\u6743\u9650\uff0c\u529f\u80fd\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528\uff0c\u662f\u5426\u53bb\u6388\u6743\uff1f");
        builder.addAction("\u5426", (dialog, index) -> {
            dialog.dismiss();
        });
        builder.addAction("\u662f", (dialog, index) -> {
            dialog.dismiss();
            // Dismisses first, then opens the permission settings page for the given list.
            XXPermissions.startPermissionActivity(activity, permissions);
        });
        builder.show();
    }

}
