/*
 * Handler callback for PermissionManager. A message with what 1 removes the pending operation
 * keyed by arg1, the request code, from the manager's shared operations map and counts as handled.
 * Any other what returns false.
 */
package com.bridato.syncdrive.android.model.permission;

import android.os.Handler;
import android.os.Message;

class PermissionManager$1 implements Handler.Callback {

    final PermissionManager manager;

    PermissionManager$1(PermissionManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean handled = false;
        switch (message.what) {
            default:
                break;
            case 1:
                PermissionManager$OperationEntry entry = (PermissionManager$OperationEntry) this.manager.operations.remove(Integer.valueOf(message.arg1));
                if (entry != null) {
                    boolean granted = message.arg2 == 0;
                }
                handled = true;
                break;
        }
        return handled;
    }
}
