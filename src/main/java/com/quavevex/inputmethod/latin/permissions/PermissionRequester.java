/*
 * Calls back at once when every permission is already held; otherwise it starts the system
 * request, whose answer reaches the activity's onRequestPermissionsResult with request code 1, not
 * the callback.
 */
package com.quavevex.inputmethod.latin.permissions;

import android.app.Activity;
import android.content.Context;

/** Asks the user for the permissions the app lacks. */
public final class PermissionRequester {

    /** Told at once when every permission is already held. */
    public interface PermissionCallback {
        void onPermissionsResult(boolean isAllGranted);
    }

    private static final int REQUEST_CODE = 1;
    /**
     * One shared instance, created with the class.
     */
    private static final PermissionRequester instance = new PermissionRequester();

    public static PermissionRequester getInstance(Context context) {
        return instance;
    }

    public void requestPermissions(PermissionCallback callback, Activity activity, String... permissions) {
        if (PermissionChecker.hasPermissions(activity, permissions)) {
            callback.onPermissionsResult(true);
        } else {
            activity.requestPermissions(permissions, REQUEST_CODE);
        }
    }
}
