package com.dravaren.common.permission;

/**
 * Holds the callback of the screens' permission requests (BaseMvpActivity and BaseMvpFragment
 * checkPermission).
 */
public class PermissionActivity {

    /**
     * Runs once every requested permission is granted, at once when all are already held.
     */
    public interface PermissionResultListener {
        void onGranted();
    }
}
