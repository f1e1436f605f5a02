/*
 * Reports whether every given permission is granted, stopping at the first one that is not.
 */
package com.quavevex.inputmethod.latin.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the app holds permissions. */
public final class PermissionChecker {

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // Also true when no permissions are given.
        return true;
    }
}
