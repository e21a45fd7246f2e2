/*
 * Shows a dialog-styled screen with a title and two footer buttons built from the aS layout, and
 * either button closes it.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bridato.syncdrive.android.ui.R;
import com.minonia.android.ui.widgets.DialogButtons;
import com.minonia.android.ui.widgets.DialogTitle;

public class ResumeRestoreActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aS);
		((DialogTitle) findViewById(R.id.lP)).setTitle(R.string.ms);
		findViewById(R.id.dV);
		DialogButtons footer = ((DialogButtons) findViewById(R.id.bO));
		footer.setNegativeButton(getString(R.string.mq), this);
		footer.setPositiveButton(getString(R.string.mr), this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons are wired to this listener, and each one simply finishes the activity.
		v.getId();
		finish();
	}
}
