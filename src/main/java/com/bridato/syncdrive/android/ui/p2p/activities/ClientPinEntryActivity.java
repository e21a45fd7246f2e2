/*
 * Collects the access PIN typed by the user and, on Enter, passes it to serviceInterface on a
 * worker thread. If the service then reports paused, showServerWifiOptions base64-encodes the PIN
 * and starts the download through downloadServerContent; otherwise an invalid-PIN warning appears.
 * The remaining hooks of MctContentRetrievingAbstractActivity are filled with fixed behavior:
 * initStartup does nothing, onTransferReady defers to onWifiUnavailable, and a failed SSID becomes
 * a warning.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MobileContentTransferUtils;
import com.bridato.syncdrive.android.ui.R;

public class ClientPinEntryActivity extends MctContentRetrievingAbstractActivity implements View.OnKeyListener {

	/**
	 * Written on the UI thread in onKey and read later by the worker thread and
	 * showServerWifiOptions; it stays null until the first Enter.
	 */
	String pinCode = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_pin_entry);
		setActionBarTitleRes(R.string.pin_entry_title);
		final EditText pinEditText = (EditText) findViewById(R.id.pin_edit_text);
		pinEditText.setOnKeyListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		visitScreen("TargetAccessCodeView");
	}

	@Override
	protected final void initStartup() {
	}

	@Override
	public final void onTransferReady() {
		onWifiUnavailable();
	}

	@Override
	protected final void showServerWifiOptions() {
		// When reached from onKey, this runs on the worker thread started there, not on the UI
		// thread.
		String base64 = MobileContentTransferUtils.encodeBase64(pinCode, false);
		downloadServerContent(null, 0, base64, getCompatibilityVersion());
	}

	@Override
	protected final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected final String showClientWifiOptions() {
		return "";
	}

	@Override
	protected final Object getLogSource() {
		return "MCT_PinEntryTarget";
	}

	@Override
	public boolean onKey(final View v, final int keyCode,
			final KeyEvent event) {

		// Only the key-down of Enter submits. Other keys and the key-up return false, so the
		// EditText handles them normally.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			final EditText pinEditText = (EditText) v;
			pinCode = pinEditText.getText().toString();
			(new Thread(new Runnable() {

				@Override
				public void run() {
					// The remote calls run off the UI thread, and each UI update from here is
					// posted back with runOnUiThread.
					try {
						serviceInterface.setNameForId(10000, pinCode);
						// isPaused() after setNameForId decides the outcome: true continues to the
						// download, and false shows the invalid-PIN warning.
						if (serviceInterface.isPaused()) {
							showServerWifiOptions();
						} else {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showWarning(getString(R.string.invalid_pin));
								}
							});
						}
					} catch (final RemoteException e) {
						mLog.error("ClientPinEntryActivity", "ERROR on prepareTransfer()", e);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showToast(e.toString());
							}
						});
					}
				}
			})).start();

			return true;
		}
		return false;
	}

	@Override
	public final void onTransferProgress(int progress) {}

	@Override
	protected final void pairWithNearbyRouter(String failedSsid) {
		showWarning(failedSsid);
	}

}
