/*
 * Confirmation dialog for cancelling a restore. onCreate gives the dialog a title, hides one view,
 * and attaches this activity as the listener for both buttons. onClick starts the cancellation
 * work only for the positive button and closes the screen on any click.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.os.Bundle;
import android.view.View;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;
import com.minonia.android.ui.widgets.DialogButtons;
import com.minonia.android.ui.widgets.DialogTitle;

public class CancelRestoreActivity extends ContentTransferBaseActivity implements View.OnClickListener {
    @Override
    protected final Object getLogSource() {
        return "MCT_RestoreCancel";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aS);
        ((DialogTitle) findViewById(R.id.lP)).setTitle(R.string.kx);
        // View dV is removed from the layout with GONE rather than just being made invisible.
        findViewById(R.id.dV).setVisibility(View.GONE);
        // Both buttons share this activity as their listener, so onClick tells them apart by view
        // id.
        DialogButtons dialogButtons = (DialogButtons) findViewById(R.id.bO);
        dialogButtons.setPositiveButton(getString(R.string.kv), this);
        dialogButtons.setNegativeButton(getString(R.string.kw), this);
    }

    @Override
    public void onClick(View v) {
        // Only the positive button starts the cancellation, and it runs on a background thread. Any
        // click closes the dialog.
        if (v.getId() == R.id.positive_button) {
            // The thread is started and left to run. finish is called straight after without
            // waiting for it, so the work continues after the dialog has closed.
            new Thread(new CancelRestoreActivity$1(this)).start();
        }
        finish();
    }
}
