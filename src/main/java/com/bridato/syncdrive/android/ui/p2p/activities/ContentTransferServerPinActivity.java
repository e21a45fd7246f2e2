package com.bridato.syncdrive.android.ui.p2p.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.gui.activities.BaseActivity;

/**
 * The old phone shows the PIN the new phone must enter; the service starts it with the "pin" extra.
 */
public class ContentTransferServerPinActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView pinView = new TextView(this);
		pinView.setText(getIntent().getStringExtra("pin"));
		setContentView(pinView);
	}
}
