/*
 * Shows the transfer summary layout in its success state; a click on the action button opens the
 * exit screen and finishes this one, so back does not return here.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.os.Bundle;
import android.view.View;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractTransferSummaryActivity;

/**
 * What the new phone received; the button leads to the exit screen.
 */
public class ClientTransferSummaryActivity extends AbstractTransferSummaryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSuccessState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.transfer_summary;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view routed to this listener are ignored.
        if (v.getId() == R.id.action_button) {
            startActivityClass(ClientExitActivity.class);
            finish();
        }
    }

    @Override
    protected Object getLogSource() {
        return "MCT_SummaryTarget";
    }
}
