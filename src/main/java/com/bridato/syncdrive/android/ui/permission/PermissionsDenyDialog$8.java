/*
 * Click handler that reports acceptance through its listener field; while that field is null the
 * click does nothing.
 */
package com.bridato.syncdrive.android.ui.permission;

import android.view.View;

import com.bridato.syncdrive.android.ui.permission.listeners.PermissionsDialogListener;

class PermissionsDenyDialog$8 implements View.OnClickListener {

    PermissionsDialogListener listener;

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onAccept();
        }
    }
}
