/*
 * Builds a DataCollectionPopulator over the activity's data collection and the given selections,
 * then adds the selections and updates the selected content.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.ui.p2p.DataCollectionPopulator;
import com.minonia.mct.ui.adapters.MctSelection;

/**
 * Records the offered and selected content in the transfer's data collection.
 */
class ClientContentTransferActivity$1 implements Runnable {

    final ClientContentTransferActivity activity;
    final MctSelection[] selections;

    ClientContentTransferActivity$1(ClientContentTransferActivity activity, MctSelection[] selections) {
        this.activity = activity;
        this.selections = selections;
    }

    @Override
    public void run() {
        // A new populator per run, reading the collection through the wrapper when run executes
        // rather than when this task is created.
        DataCollectionPopulator populator = new DataCollectionPopulator(
                activity.mDataCollectionWrapper.getDataCollection(), selections, activity.mLog);
        populator.addSelections();
        populator.updateSelectedContent();
    }
}
