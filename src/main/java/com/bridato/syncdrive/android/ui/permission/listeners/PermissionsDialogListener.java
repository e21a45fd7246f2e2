package com.bridato.syncdrive.android.ui.permission.listeners;

/**
 * Answers of the permission dialogs and the outcome of a permission request.
 */
public interface PermissionsDialogListener {

    void onAccept();

    void onDecline();

    void onPermissionsGranted();

    void onPermissionsDenied();

    void onPermissionsDeniedAgain();

    void onPermissionsFirstDenied();
}
