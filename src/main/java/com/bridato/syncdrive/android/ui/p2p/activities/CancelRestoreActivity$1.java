package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.Intent;

/**
 * Asks the running restore to stop through the cancel action the transfer was started with.
 */
class CancelRestoreActivity$1 implements Runnable {

    final CancelRestoreActivity activity;

    CancelRestoreActivity$1(CancelRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendBroadcast(new Intent("com.minonia.p2p.CANCEL_RESTORE"));
    }
}
