package com.bridato.syncdrive.android.model.permission;

import android.app.Activity;

/**
 * Requests runtime permissions when the target SDK has them; older targets hold them from install.
 */
public class ActivityCompat {

    private final boolean mRuntimePermissions;

    public ActivityCompat(boolean runtimePermissions) {
        mRuntimePermissions = runtimePermissions;
    }

    public void a(Activity activity, String[] permissions, int requestCode) {
        if (mRuntimePermissions) {
            android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
