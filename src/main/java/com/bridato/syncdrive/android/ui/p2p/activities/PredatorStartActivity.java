/*
 * Startup screen: it shows its layout and records device info. It warns about battery level on
 * every run except the first, opens WarmupActivity with link type "qr" from the start button, and
 * tries an automatic connection as soon as it is created.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.os.Bundle;
import android.view.View;

import com.bridato.syncdrive.android.ui.R;

public class PredatorStartActivity extends MctAbstractStartupActivity 
{

	@Override
	protected void onCreate ( Bundle savedInstanceState ) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.predator_start);

		applyDataCollectionDeviceInfo();

		if (!isFirstRun()) {
			showBatteryLevelWarning();
		}
		findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					setLinkType("qr");
					startActivityFromOnClick(WarmupActivity.class);
				}
		});
		
		tryAutoConnect(mAutoConnectionHandler, false, true);
	}

	@Override
	protected final Object getLogSource() {
		return "MCT_ToOrFrom";
	}
}
