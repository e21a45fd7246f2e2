/*
 * Click handler for a deny dialog's decline button: it tells the listener, if there is one, that
 * the user declined, then asks the dialog to run the final permission check. The check sits
 * outside the null test, so it runs even when there is no listener.
 */
package com.bridato.syncdrive.android.ui.permission;

import android.app.Activity;
import android.view.View;

import com.bridato.syncdrive.android.ui.permission.listeners.PermissionsDialogListener;

class PermissionsDenyDialog$4 implements View.OnClickListener {

    final PermissionsDenyDialog dialog;
    final PermissionsDialogListener listener;
    final Activity activity;

    PermissionsDenyDialog$4(PermissionsDenyDialog dialog, PermissionsDialogListener listener, Activity activity) {
        this.dialog = dialog;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onDecline();
        }
        dialog.checkPermissions(this.activity, this.listener, true);
    }
}
