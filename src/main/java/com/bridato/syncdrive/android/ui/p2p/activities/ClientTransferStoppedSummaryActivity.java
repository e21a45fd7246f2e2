/*
 * Reuses the success summary screen, replacing its title with the cancelled title only after the
 * parent's onCreate has built the views, and logs under its own source tag.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.os.Bundle;

import com.bridato.syncdrive.android.ui.R;

/**
 * What the new phone received before the transfer stopped.
 */
public class ClientTransferStoppedSummaryActivity extends ClientTransferSummaryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText(R.string.transfer_cancelled_title);
    }

    @Override
    protected Object getLogSource() {
        return "MCT_StoppedSummaryTarget";
    }
}
