package com.bridato.syncdrive.android.ui.p2p.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.bridato.syncdrive.android.ui.gui.activities.BaseActivity;
import com.minonia.android.ui.widgets.DialogButtons;
import com.minonia.android.ui.widgets.DialogTitle;

/**
 * The old phone's end screen once the new phone has finished: its button ends the transfer as
 * the stopped screen's does.
 */
public class ContentTransferServerEnd extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aS);
		((DialogTitle) findViewById(R.id.lP)).setTitle(R.string.transfer_complete_title);
		((TextView) findViewById(R.id.dV)).setText(R.string.server_transfer_complete_message);
		((DialogButtons) findViewById(R.id.bO)).setPositiveButton(getString(R.string.of), this);
	}

	@Override
	public void onClick(View v) {
		SyncDrive.sendExitBroadcast(getApplicationContext());
	}
}
