package com.bridato.syncdrive.android.model.permission;

/**
 * A set of permissions asked for under one request code.
 */
public class PermissionRequest {

    private final String[] mPermissions;
    private final int mRequestCode;

    public PermissionRequest(String[] permissions, int requestCode) {
        mPermissions = permissions;
        mRequestCode = requestCode;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    public int getRequestCode() {
        return mRequestCode;
    }
}
