package com.bridato.syncdrive.android.model.permission;

import android.content.Context;
import android.os.Process;

/**
 * Permission check that works on every API level.
 */
public class ContextCompat {

    public ContextCompat() {
    }

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process.
     */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
