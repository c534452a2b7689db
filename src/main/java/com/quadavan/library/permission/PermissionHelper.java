package com.quadavan.library.permission;

import android.content.pm.PackageManager;

/**
 * Passes the answer to a permission request on to a listener, as granted only when every
 * permission asked for was granted.
 */
public class PermissionHelper {

    public interface OnPermissionResultListener {
        void onPermissionResult(int requestCode, boolean granted);
    }

    private OnPermissionResultListener listener;

    public PermissionHelper(OnPermissionResultListener listener) {
        this.listener = listener;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (listener == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        listener.onPermissionResult(requestCode, granted);
    }

    /**
     * Drops the listener; later answers are ignored.
     */
    public void release() {
        listener = null;
    }
}
