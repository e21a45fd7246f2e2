package com.bridato.syncdrive.android.model.permission;

/**
 * A pending operation waiting for the result of a permission request.
 */
class PermissionManager$OperationEntry {

    final int requestCode;

    PermissionManager$OperationEntry(int requestCode) {
        this.requestCode = requestCode;
    }
}
