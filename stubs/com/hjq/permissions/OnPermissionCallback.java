/*
 * Stand-in for XXPermissions' OnPermissionCallback (not the library).
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The permissions that are held; {@code all} when every requested one is. */
    void onGranted(List<String> permissions, boolean all);

    /** The refused permissions; {@code never} when one of them may no longer be asked for. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
