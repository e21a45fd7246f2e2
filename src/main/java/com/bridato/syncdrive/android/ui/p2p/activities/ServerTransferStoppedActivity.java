package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.bridato.syncdrive.android.ui.gui.activities.BaseActivity;
import com.minonia.android.ui.widgets.DialogButtons;
import com.minonia.android.ui.widgets.DialogTitle;

public class ServerTransferStoppedActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aS);
		((DialogTitle) findViewById(R.id.lP)).setTitle(R.string.kZ);
		((TextView)findViewById(R.id.dV)).setText(R.string.mw);
		((DialogButtons) findViewById(R.id.bO)).setPositiveButton(getString(R.string.of), this);
		// Sent on every create, so a recreated activity sends it again.
		sendBroadcast(new Intent("com.bridato.syncdrive.android.ui.SERVER_CANCELLED_TRANSFER"));
	}

	@Override
	public void onClick(View v) {
		// Only the positive button sends the exit broadcast. This screen does not finish itself,
		// and back is ignored.
		if (v.getId() == R.id.positive_button) {
			SyncDrive.sendExitBroadcast(getApplicationContext());
		}
	}

	@Override
	public void onBackPressed() {
		// back navigation is disabled on this screen
		return;
	}
}
