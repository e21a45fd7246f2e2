/*
 * Runs every selection's start call on the calling thread, then moves to the UI thread to close
 * the progress dialog and start the transfer.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import com.minonia.mct.ui.adapters.MctSelection;

/**
 * Switches each category on or off in the transfer database, then starts the transfer.
 */
class ClientContentTransferActivity$2 implements Runnable {

    final ClientContentTransferActivity activity;
    final MctSelection[] selections;

    ClientContentTransferActivity$2(ClientContentTransferActivity activity, MctSelection[] selections) {
        this.activity = activity;
        this.selections = selections;
    }

    @Override
    public void run() {
        // Read once, so every category gets the same number of days.
        int days = activity.getTimelineDays();
        for (MctSelection selection : selections) {
            // Every selection is sent, selected or not, so deselected categories are switched off
            // explicitly.
            activity.mMobileContentTransfer.start(selection.getKey(), selection.isSelected(), days);
        }
        // Queued after all start calls return; views may only be touched on the UI thread, and
        // runOnUiThread runs at once if already there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissProgressDialog();
                activity.startTransfer();
            }
        });
    }
}
