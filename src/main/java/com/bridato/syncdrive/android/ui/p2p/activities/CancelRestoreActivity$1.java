package com.bridato.syncdrive.android.ui.p2p.activities;

import android.os.RemoteException;

/**
 * Asks the service to stop the running transfer and its restore, as the transfer's own cancel does.
 */
class CancelRestoreActivity$1 implements Runnable {

    final CancelRestoreActivity activity;

    CancelRestoreActivity$1(CancelRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.serviceInterface.startAll();
        } catch (RemoteException e) {
            activity.mLog.e("CancelRestoreActivity", "ERROR cancelRestore()", e);
        }
    }
}
