/*
 * Shows the details another device needs to connect by hand. When launched with both ssid and
 * passphrase extras, onCreate writes them into the views at once. Otherwise the views are filled
 * in onTransferServiceReady with the server address, the port from the transfer service, and
 * either the active hotspot's SSID or the Wi-Fi IP address. onResume marks the link type as manual
 * each time the screen returns.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;
import com.bridato.syncdrive.android.ui.p2p.utils.WifiHotSpotManager;

import javax.inject.Inject;

public class ServerIpAndPortDisplayActivity extends ContentTransferBaseActivity {

	@Inject protected WifiHotSpotManager mHotSpotManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitleRes(R.string.dP);
		setContentView(R.layout.aN);
		Intent intent = getIntent();
		if(intent.hasExtra("ssid") && intent.hasExtra("passphrase")){
			final String ssid = intent.getStringExtra("ssid");
			final String passPhrase = intent.getStringExtra("passphrase");

			final TextView interactionNoteTextView = (TextView) findViewById(R.id.lE);
			final TextView passPhraseSubTitle = (TextView) findViewById(R.id.fZ);
			final TextView passPhraseTextView = (TextView) findViewById(R.id.iW);
			final TextView ssidSubTitleTextView = (TextView) findViewById(R.id.fY);
			final TextView ssidTextView = (TextView) findViewById(R.id.iX);
			final TextView connectionDetailsNoteTv = (TextView) findViewById(R.id.nq);

			interactionNoteTextView.setText(getString(R.string.wL));
			passPhraseSubTitle.setText(getString(R.string.wN));
			// This view gets fixed text; the passphrase value itself goes into the iX view below,
			// and the ssid into both nq and fY.
			passPhraseTextView.setText(getString(R.string.wM));
			connectionDetailsNoteTv.setText(ssid);
			ssidSubTitleTextView.setText(ssid);
			ssidTextView.setText(passPhrase);
		}
	}
	
	@Override
	protected final Object getLogSource() {
		return "MCT_ManualEntrySource";
	}

	@Override
	protected void onResume() {
		super.onResume();
		setLinkType("manual");
	}

	@Override protected final void onTransferServiceReady() {
		Intent intent = getIntent();
		// Runs only when onCreate did not fill the views from extras, so the two paths never both
		// write them.
		if(!intent.hasExtra("ssid") || !intent.hasExtra("passphrase")) {
			final TextView ssidSubTitle = (TextView) findViewById(R.id.fY);
			final TextView ssidTextView = (TextView) findViewById(R.id.iX);
			final TextView connectionDetailsNoteTv = (TextView) findViewById(R.id.nq);
			// Default port, kept when there is no service interface or getCount throws a
			// RemoteException.
			int port = 9999;
			final String ip = mMobileContentTransferUtils.getWiFiIpAddress(this);
			final String ssid = mMobileContentTransferUtils.getServerAddress();
			// the hotspot SSID is shown instead when a hotspot is active
			final String nwSsid = mHotSpotManager.isHotSpotEnabled() && mHotSpotManager.getHotSpotConfiguration() != null ? mHotSpotManager.getHotSpotConfiguration().SSID : ip;

			if (serviceInterface != null) {
				try {
					port = serviceInterface.getCount();
				} catch (RemoteException e) {
					mLog.error("MCT_ManualEntrySource", "ERROR getServerPort()", e, new Object[0]);
				}
			}
			ssidSubTitle.setText(ssid);
			ssidTextView.setText(String.valueOf(port));
			connectionDetailsNoteTv.setText(nwSsid);
		}
	}
}
