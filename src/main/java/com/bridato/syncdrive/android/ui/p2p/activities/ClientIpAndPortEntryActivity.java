/*
 * Lets the user type the other device's IPv4 address and port to connect manually. Text watchers
 * and focus listeners on both fields call updateConnectButton. It enables the connect button only
 * when both values validate, and it shows a field's error only once that field has been edited and
 * is unfocused. Tapping connect registers the address through serviceInterface and requests a PIN.
 * The outcome comes back as a broadcast caught by pinReceiver, registered in onResume and
 * unregistered in onPause, which opens ClientPinEntryActivity on success or a warning on failure.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;

public class ClientIpAndPortEntryActivity extends ContentTransferBaseActivity implements View.OnClickListener {

	EditText ipEditText;
	EditText portEditText;
	/**
	 * ipEdited and portEdited become true once their field holds non-empty text or loses focus,
	 * and they are never reset; until then no error is shown for that field.
	 */
	boolean ipEdited = false;
	boolean portEdited = false;
	
	private Button connectButton;
	private BroadcastReceiver pinReceiver;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitleRes(R.string.manual_entry_title);
		setContentView(R.layout.client_ip_and_port_entry);

		connectButton = (Button)findViewById(R.id.connect_button);
		// Starts disabled because both fields start empty, and an empty value fails both
		// validators.
		connectButton.setEnabled(false);
		connectButton.setOnClickListener(this);
		
		ipEditText = (EditText)findViewById(R.id.ip_address_edit_text);
		ipEditText.setFocusableInTouchMode(true);
		ipEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit clears the old error. updateConnectButton sets it again only if the
				// value is still invalid and the field is unfocused, which normally does not hold
				// while the user is typing.
				ipEditText.setError(null);
				String ip = ipEditText.getText().toString().trim();
				String port = portEditText.getText().toString().trim();
				
				if (!ipEdited && !TextUtils.isEmpty(ip)) {
					ipEdited  = true;
				}
				
				updateConnectButton(ip, port);
			}
		});
		ipEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String ip = ipEditText.getText().toString().trim();
					String port = portEditText.getText().toString().trim();
					
					// Leaving the field marks it edited even when it is empty, so moving away from
					// a blank address shows the invalid-address error.
					ipEdited  = true;

					updateConnectButton(ip, port);
				}
			}
		});
		
		portEditText = (EditText)findViewById(R.id.port_edit_text);
		portEditText.setFocusableInTouchMode(true);
		portEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				portEditText.setError(null);
				String ip = ipEditText.getText().toString().trim();
				String port = portEditText.getText().toString().trim();
				
				if (!portEdited && !TextUtils.isEmpty(port)) {
					portEdited = true;
				}
				
				updateConnectButton(ip, port);
			}
		});
		portEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String ip = ipEditText.getText().toString().trim();
					String port = portEditText.getText().toString().trim();
					
					portEdited = true;
					
					updateConnectButton(ip, port);
				}
			}
		});

		final TextView better = (TextView) findViewById(R.id.manual_entry_hint);
		String sentence = mMobileContentTransferUtils.getManualConnectionText(ClientIpAndPortEntryActivity.this);
		better.setText(sentence);

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The receiver is built once and reused. It is registered on every resume and unregistered
		// on every pause, so it listens only while this screen is in the foreground.
		if (null == pinReceiver) {
			pinReceiver  = new BroadcastReceiver() {
				@Override
				public void onReceive(final Context onReceiveContext, final Intent intent) {
					dismissProgressDialog();
					// A missing result extra counts as failure and leads to the warning screen.
					final boolean result = intent.getBooleanExtra("result", false);
					if (result) {
						startActivityClass(ClientPinEntryActivity.class);
					} else {
						startWarningActivity(getString(R.string.pin_creation_failed_title), getString(R.string.pin_creation_failed_message));
					}
				}
			};
        }
		
		// This is the same action string passed to updatePair in onClick, which is how the PIN
		// outcome reaches this receiver.
		registerReceiver(pinReceiver, new IntentFilter("com.minonia.p2p.PIN_CREATED_ON_SERVER_INTENT"));
		
		setLinkType("manual");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(pinReceiver);
	}
	
	private static boolean isValidPort (String portNumberStr) {
		try {
			int portNumber = Integer.valueOf(portNumberStr);
			// Integer.valueOf accepts a leading sign, so "-1" parses but fails the range check.
			// "8080" passes, "70000" fails the range check, and "" throws and returns false.
			return portNumber <= 65535 && portNumber >= 0 ;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * Test to see if a string is a valid ip address
	 *
	 * @param addressStr candidate string
	 * @return true if it's a valid ip address
	 */
	private static boolean isValidIpAddress (String addressStr) {
		if (addressStr.length() <= 0) {
			return false;
		}
		// The -1 limit keeps trailing empty tokens, so "1.2.3.4." splits into five tokens and is
		// rejected rather than collapsing to four valid ones.
		String [] st = addressStr.split("\\.", -1);

		if (st.length != 4) {
			return false;
		}
		for (String tokenStr : st) {
			try {
				int value = Integer.valueOf(tokenStr);
				if (value < 0 || value > 255) {
					return false;
				}
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected final Object getLogSource() {
		return "MCT_ManualEntryTarget";
	}
	
	protected final void updateConnectButton(String ip, String port) {
		boolean isValidIpAddress = isValidIpAddress(ip);
		boolean isValidPort = isValidPort(port);
		
		connectButton.setEnabled(isValidIpAddress && isValidPort);
		
		String invalidInputErrorMessage;
		// An error is set only for an invalid value in a field that has been edited and is not
		// currently focused.
		if (!isValidIpAddress && !ipEditText.isFocused() && ipEdited) {
			invalidInputErrorMessage = getString(R.string.invalid_ip_address);
			ipEditText.setError(invalidInputErrorMessage);
		}
		
		if (!isValidPort && !portEditText.isFocused() && portEdited) {
			invalidInputErrorMessage = getString(R.string.invalid_port);
			portEditText.setError(invalidInputErrorMessage);
		}
	}

	@Override
	public void onClick(View view) {
		String ip = ipEditText.getText().toString().trim();
		String port = portEditText.getText().toString().trim();

		showProgressDialogRes(R.string.connecting);
		// The button is enabled only while updateConnectButton finds the same trimmed port valid,
		// so parsing normally succeeds here.
		final int portNumber = Integer.parseInt(port);
		
		try {
			// The progress dialog stays up until pinReceiver gets the PIN broadcast, or until one
			// of these remote calls throws.
			serviceInterface.registerItem("p2p", ip, portNumber, getResources().getBoolean(R.bool.manual_transfer_option));
			serviceInterface.updatePair(4, "someText", "com.minonia.p2p.PIN_CREATED_ON_SERVER_INTENT");
		} catch (RemoteException e) {
			// On failure the progress dialog shown above is dismissed and a warning is shown.
			mLog.error(getLogSource().toString(), "Error on prepareTransfer()", e);
			dismissProgressDialog();
			startWarningActivity(getString(R.string.pin_creation_failed_title), getString(R.string.pin_creation_failed_message));
		}
	}
	

}
