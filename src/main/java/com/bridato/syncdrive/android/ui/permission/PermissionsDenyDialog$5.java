/*
 * Click handler that forwards a press as an acceptance to the listener it was built with; it
 * triggers no further permission check, and a null listener makes the click a no-op.
 */
package com.bridato.syncdrive.android.ui.permission;

import android.view.View;

import com.bridato.syncdrive.android.ui.permission.listeners.PermissionsDialogListener;

class PermissionsDenyDialog$5 implements View.OnClickListener {

    final PermissionsDenyDialog dialog;
    final PermissionsDialogListener listener;

    PermissionsDenyDialog$5(PermissionsDenyDialog dialog, PermissionsDialogListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onAccept();
        }
    }
}
