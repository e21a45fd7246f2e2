/*
 * Source-side pairing screen that builds and shows a QR code from an address, a port from the
 * transfer service, a network name, a passphrase and a random id. generateQr is the single entry
 * point, reached from onResume, connectivity changes, Wi-Fi Direct group info and service
 * readiness, and the generatingQR flag lets only one run proceed at a time. Preparation runs on
 * the calling thread. A worker thread draws the bitmap and posts message 123 to the handler, which
 * shows the image and dismisses the dialog. The connectivity listener is registered only between
 * onStart and onStop.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.wifi.p2p.WifiP2pGroup;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MobileContentTransferUtils;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;
import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState$Listener;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.cloudfallback.activities.CloudEmailEntryActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;
import com.bridato.syncdrive.android.ui.p2p.utils.WifiHotSpotManager;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer;
import com.minonia.mct.sdk.pairing.qr.QRGenerator;
import com.minonia.p2p.utilities.QRCode;
import com.minonia.p2p.utilities.Version;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.http.conn.util.InetAddressUtils;

public class QRCodeGenerator extends ContentTransferBaseActivity
implements View.OnClickListener, ConnectivityState$Listener, AutomaticWifiDirect.WifiDirectStatus {

	@Inject
	protected WifiHotSpotManager mHotSpotManager;

	@Inject
	protected MobileContentTransfer mMobileContentTransfer;
	
	@Inject
	ConnectivityState mConnectivityState;

	@Inject
	MobileContentTransferUtils mobileContentTransferUtils;

    @Inject
    SpanTokensHelper mSpanTokensHelper;

    /**
     * True only between onStart and onStop, and returned by isListening.
     */
    private boolean listening;

	/**
	 * Logs and stores the new id only when the given reference differs from the current one, so
	 * passing the same String object changes nothing.
	 */
	public void setP2pId ( String p2pIdParam )
	{
	    if ( p2pIdParam != this.p2pId ) 
	    {
	        mLog.d ( getLogSource(), "P2P-FLOW-SOURCE: WIFIDIRECT: p2pID set to " + p2pIdParam );
	        this.p2pId = p2pIdParam;
	    }
	}

	/**
	 * Same log-then-store pattern as setP2pId for the SSID; onGroupInfoAvailable writes p2pSsid
	 * directly and does not go through this log.
	 */
	public final void setP2pSsid(final String p2pSsidParam)
	{
	    if(p2pSsidParam != this.p2pSsid)
	    {
	    	mLog.d(getLogSource(), "P2P-FLOW-SOURCE: WIFIDIRECT: p2pSSID set to " + p2pSsidParam);
	    	this.p2pSsid = p2pSsidParam;
	    }
	}

	public final String getP2pId () { return this.p2pId; }
    public final String getP2pSsid() { return this.p2pSsid; }

	/**
	 * Read through synchronized accessors; while true, notifyWifiDirectUnavailable shows no toast
	 * and sends no event.
	 */
	private boolean resultPending = false;

	ImageView		 qrImageView;
	/**
	 * Written by the generator thread and read on the main thread when message 123 arrives; it
	 * stays null until a first code is drawn, which onGroupInfoAvailable checks before reporting
	 * failure.
	 */
	Bitmap			 qrBitmap		   = null;
	Handler			 handler;
	ProgressDialog	 progressDialog3;
	/**
	 * Set at the start of a generateQr run and cleared on every early exit and at the end of the
	 * worker; while true, further generateQr calls return at once and back presses are ignored.
	 */
	boolean			 generatingQR;
	private TextView titleView		   = null;
	/**
	 * Holds the title as laid out, before the info icon is appended, so the icon span offsets can
	 * be computed from its length.
	 */
	private CharSequence titleText	   = null;
	boolean          wifiDirectEnabled = false;
	private boolean  manualEntryEnabled = false;

	/**
	 * Starts as FIXED_AP; the worker switches it to WIFI_DIRECT when a group exists, and onClick
	 * passes SSID and passphrase to manual entry only in that case.
	 */
	AutomaticWifiDirect.TransferMethods transferMethod = AutomaticWifiDirect.TransferMethods.FIXED_AP;
    private String p2pId   = null;
    protected String p2pSsid = null;

    @Override
    protected final String getLogSource ()
    {
        return "MCT_QRCodeSource";
    }

	/**
	 * Created only when wifi_direct_enabled is true; each use in this class is preceded by a
	 * wifiDirectEnabled check, so it stays null otherwise.
	 */
	AutomaticWifiDirect wifiDirect;

	/**
	 * Feature flags are read first because setup and later callbacks branch on them; the handler
	 * is built before any trigger can call generateQr, and the Wi-Fi Direct helper is created
	 * last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLog.d(getLogSource(), "P2P-FLOW-SOURCE: onCreate()");

		wifiDirectEnabled = getResources().getBoolean(R.bool.wifi_direct_enabled);
		manualEntryEnabled = getResources().getBoolean(R.bool.manual_entry_enabled);
		setActionBarTitleRes(R.string.qr_code_screen_title);
		setContentView(R.layout.qr_code_generator);
		qrImageView = (ImageView) findViewById(R.id.qr_code_image);

		// Main-thread handler; 123 is the only code it consumes, sent by the generator thread once
		// qrBitmap is set or when a peer is already connected.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 123:
						// mode stays 0 when the check is disabled or the setting is missing or
						// unreadable, so the bitmap is shown as is; only a value of 1 selects the
						// inverted copy.
						int mode = 0;
						try {
							if (getResources().getBoolean(R.bool.check_accessibility_inversion)) {//Accessibility
								mode = Settings.Secure
										.getInt(getContentResolver(), "accessibility_display_inversion_enabled");
							}
						} catch (Settings.SettingNotFoundException e) {
							mLog.d(getLogSource(), "Accessibility Inversion Settings Not Found : " + e.getMessage());
						} catch (Exception e) {
							mLog.d(getLogSource(), "Accessibility Inversion Settings Not Found : " + e.getMessage());
						}
						if (mode == 1) {
							qrImageView.setImageBitmap(invertBitmap(qrBitmap));
						} else {
							qrImageView.setImageBitmap(qrBitmap);
						}
						if (progressDialog3 != null) {
							progressDialog3.dismiss();
						}
						// Hook for subclasses, called after the image is on screen and the dialog
						// is gone; it is empty here.
						onQrGenerated();
						return true;
					default:
						return false;
				}
			}
		});

        findViewById(R.id.manual_entry_button).setOnClickListener(this);
        findViewById(R.id.wifi_options_button).setOnClickListener(this);

        TextView qrCodeNote = (TextView) findViewById(R.id.qr_code_note);

        // The override never calls super, so spans inside the note are not dispatched; every
        // ACTION_UP on the note opens the info warning, and other actions return false.
        qrCodeNote.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer,
                                        MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_UP){
                    startWarningActivity(getString(R.string.qr_info_title), getString(R.string.qr_info_message, getString(R.string.qr_info_subject), getString(R.string.qr_info_subject)));
                    return true;
                }
                return false;
            }
        });

		titleView = (TextView) findViewById(R.id.qr_code_title);
		titleText = titleView.getText();

        TextView useYourhotspot = (TextView) findViewById(R.id.cloud_link);
        // A missing view or a false cloud_link_enabled leaves the link untouched. Text between ##
        // tokens gets the link colour, an underline and a click that releases Wi-Fi, tags the
        // transfer as cloud and opens email entry as source.
        if(useYourhotspot!=null && getResources().getBoolean(R.bool.cloud_link_enabled))
        {
            useYourhotspot.setText(SpanTokensHelper.replaceTokens(getString(R.string.cloud_link_text), "##",
                                                     new ForegroundColorSpan(getResources().getColor(R.color.link_color)),
                                                     new UnderlineSpan(),
                                                     new ClickableSpan() {
                                                         @Override
                                                         public void onClick(View widget) {
                                                             releaseWifiForCloudFlow();
                                                             setAdditionalValue("transfer_type", "cloud");
                                                             Intent intent = new Intent(QRCodeGenerator.this, CloudEmailEntryActivity.class);
                                                             intent.putExtra(CloudEmailEntryActivity.EXTRA_TYPE, CloudEmailEntryActivity.TYPE_SOURCE);
                                                             startActivity(intent);
                                                         }
                                                     }));
            useYourhotspot.setMovementMethod(LinkMovementMethod.getInstance());
            // INVISIBLE rather than GONE, so the hidden link still keeps its space in the layout.
            useYourhotspot.setVisibility( getResources().getBoolean(R.bool.cloud_fallback_visible) ? View.VISIBLE : View.INVISIBLE);
        }

		// Both integers must be non-zero; when cloud fallback is visible, the note is hidden even
		// though updateStatusText has just set its text.
		if(getResources().getInteger(R.integer.show_qr_note) != 0 && getResources().getInteger(R.integer.qr_note_style) != 0)
		{
			qrCodeNote = (TextView) findViewById(R.id.qr_code_note);
			updateStatusText(qrCodeNote);
			if(getResources().getBoolean(R.bool.cloud_fallback_visible))
			{
				qrCodeNote.setVisibility(View.GONE);
			}
			else
			{
				// The RIM-specific text replaces the note only when status display is off;
				// otherwise updateStatusText has already filled it.
				if( !getResources().getBoolean(R.bool.show_wifi_status) && isRimDevice() )
				{
					qrCodeNote.setText(getResources().getString(R.string.qr_code_note_rim ));
				}

				qrCodeNote.setVisibility(View.VISIBLE);
			}
		}

		// Appends a space and a placeholder character, then covers the placeholder with the icon:
		// for the title "Scan" the text becomes "Scan i" and the image span runs from index 5 to
		// 6, sized to one line height.
		SpannableString s = new SpannableString(titleText + " i");
		Drawable d = getResources().getDrawable(R.drawable.info_icon);
		d.setBounds(0, 0, titleView.getLineHeight(), titleView.getLineHeight());
		s.setSpan(new ImageSpan(d), titleText.length() + 1,
				  titleText.length() + 2, 0);
		titleView.setText(s);
		// A click on the icon link opens the same info warning as the note.
		titleView.setMovementMethod(new SingleLinkClickMovementMethod() {
			@Override
			protected final void onLinkClicked() {
				String title = getString(R.string.qr_info_subject);
				startWarningActivity(getString(R.string.qr_info_title), getString(R.string.qr_info_message, title, title));
			}
		});

		if (wifiDirectEnabled) {
			wifiDirect = new AutomaticWifiDirect(this, mHotSpotManager, mLog);
		}
        // Assigned directly rather than through setP2pId, so this reset to an empty string is not
        // logged.
        p2pId = "";
	}

	@Override
	protected void onPause() {
		mLog.d(getLogSource(), "P2P-FLOW-SOURCE: onPause()");
		super.onPause();
		// Only pauses the Wi-Fi Direct helper when it was created in onCreate.
		if ( wifiDirectEnabled )
		{
		    wifiDirect.pause();
		}
	}

	@Override
	protected void onResume() {
		mLog.d(getLogSource(), "P2P-FLOW-SOURCE: onResume()");
		super.onResume();

		if ( wifiDirectEnabled )
		{
		    wifiDirect.resume();
		}

		// The code is rebuilt only when a current IP is known and differs from the text in the
		// ip_address view, which generateQr fills, so an unchanged address does not regenerate it.
		final String screenName = "QRCodeGeneratorScreen";
		visitScreen(screenName);
        setLinkType("qr");
		applyDataCollectionWifiSettings();

		String ip_address = mobileContentTransferUtils.getIpAddress();
		TextView ipView = (TextView) findViewById(R.id.ip_address);

		if (ipView != null && ip_address != null) {
			if (!ip_address.equals(ipView.getText())) {
				generateQr();
			}
		}
	}

	@Override
	protected void onStart()
	{
	    mLog.d ( getLogSource(), "P2P-FLOW-SOURCE: onStart()" );
	    super.onStart();
		mConnectivityState.addListener(this);
		listening = true;

		// Reports Wi-Fi Direct as unavailable only when it is enabled, flagged unsupported and
		// Wi-Fi is not connected; every other combination just logs.
		if ( !wifiDirectEnabled ||
				 !AutomaticWifiDirect.isUnsupported() ||
				 mWifiStatusProvider.isConnected() )
		{
			mLog.d ( getLogSource(), "P2P-FLOW-SOURCE: isWifiDirectEnabled=%b, wifiConnected=%b",
					wifiDirectEnabled,
					mWifiStatusProvider.isConnected()
					 );
		}else{
			notifyWifiDirectUnavailable();
		} 
	}

	@Override
	public void onBackPressed() {
		mLog.d(getLogSource(), "P2P-FLOW-SOURCE: onBackPressed()");
		// Back is swallowed while a code is being generated or the service reports progress below
		// 100; for example, progress 80 logs an error and the screen stays open.
		int extractionPercent = mMobileContentTransfer.getProgress();
		if (generatingQR || extractionPercent < 100) {
			mLog.e(getLogSource(), "onBackPressed(): isGeneratingQR=%b, extactionPercent=%d", generatingQR, extractionPercent);
		} else {
			super.onBackPressed();
			MctUpdateBroadcast.sendMctEvent(getApplicationContext(), 16, null, null, "User clicked back");
		}
	}

	@Override
	protected void onStop() {
		mLog.d(getLogSource(), "P2P-FLOW-SOURCE: onStop()");
		listening = false;
		// Clears listening before removing the listener, the reverse of onStart, which adds the
		// listener and then sets the flag.
		mConnectivityState.removeListener(this);
		super.onStop();
	}

	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.manual_entry_button) {
            mLog.d(getLogSource(), "P2P-FLOW-SOURCE: Pairing by manual entry");
            Intent intent = new Intent(this, ServerIpAndPortDisplayActivity.class);
            // Extras are added only when the current code used a Wi-Fi Direct group and both
            // values are non-empty; otherwise the manual entry screen receives none.
            if ( wifiDirectEnabled &&
                 transferMethod == AutomaticWifiDirect.TransferMethods.WIFI_DIRECT &&
                 !TextUtils.isEmpty(wifiDirect.getSsid()) &&
                 !TextUtils.isEmpty(wifiDirect.getPassphrase()) ) {
				intent.putExtra("ssid", wifiDirect.getSsid());
				intent.putExtra("passphrase", wifiDirect.getPassphrase());
			}
			startActivity(intent);
        } else if (v.getId() == R.id.wifi_options_button) {
			startActivityClass(MctWiFiOptionsActivity.class);
		}
	}

	protected void onQrGenerated() {
	}

	/**
	 * Draws src onto a new ARGB_8888 bitmap of the same size through a colour-matrix filter,
	 * leaving src itself untouched; if anything throws, src is returned so the caller still has an
	 * image to show.
	 */
	private Bitmap invertBitmap(Bitmap src) {
		try {
			Bitmap bmOut = src;
			float[] colorTransform = {
					-1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, -1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, -1.0f,
					1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f
			};
			ColorMatrix colorMatrix = new ColorMatrix(colorTransform);
			ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
			bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmOut);
			Paint paint = new Paint();
			paint.setColorFilter(colorFilter);
			canvas.drawBitmap(src, 0, 0, paint);
			return bmOut;
		} catch (Exception e) {
			mLog.d(getLogSource(), "Exception while inverting image : " + e.getMessage());
			return src;
		}
	}

	/**
	 * Only a false status leads anywhere, and notifyWifiDirectUnavailable then applies its own
	 * checks, so a toast appears only when Wi-Fi Direct is disabled or unsupported.
	 */
	@Override
	public final void onWifiDirectStatusChanged(boolean status) {
		if ( status )
			return;
		notifyWifiDirectUnavailable();
	}

	@Override
	public final void onGroupInfoAvailable(WifiP2pGroup info)
	{
		// Missing group info reports failure only when no code exists and none is in progress;
		// clearing the shown IP makes a later onResume with a known IP regenerate.
		if ( info == null )
		{
			mLog.d(getLogSource(), "P2P-FLOW-SOURCE: Failed to get Group info ");
			if ( qrBitmap == null && generatingQR == false ) {
				((TextView) findViewById(R.id.ip_address)).setText("");
				notifyWifiDirectUnavailable();
			}
			return;
		}
		// Stores the group name and regenerates; generateQr returns early when a run is already
		// going or the helper reports busy.
		p2pSsid =  info.getNetworkName();
		generateQr();
	}

	private String findNonWifiDirectIp() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress inetAddress : Collections.list(nif.getInetAddresses())) {
					if (!inetAddress.isLoopbackAddress()) {
						String address = inetAddress.getHostAddress().toUpperCase();
						if (InetAddressUtils.isIPv4Address(address)) {
							if (!address.contains("192.168.49.")) {
								mLog.d(getLogSource(), "The Non Wifi Direct IP Address for P2p is %s", address);
								return address;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Does nothing unless the view exists and show_wifi_status is set. The connected text, with
	 * the ellipsized SSID, is built first and is replaced by the not-connected text when Wi-Fi is
	 * down; in both, the part between ## tokens is bolded.
	 */
	private void updateStatusText(TextView qrCodeNote) {
		if ( qrCodeNote != null && getResources().getBoolean(R.bool.show_wifi_status) ) {
			String ssid = getCurrentSsid();
			String statusQrCodeText = String.format(getString(R.string.wifi_status_connected), ellipsize(ssid));

            CharSequence text = SpanTokensHelper.replaceTokens(statusQrCodeText,
                                         "##",
                                         new StyleSpan(android.graphics.Typeface.BOLD));

            if (!mWifiStatusProvider.isConnected()) {
                statusQrCodeText = getString(R.string.wifi_status_not_connected);
                text = SpanTokensHelper.replaceTokens(statusQrCodeText,
                                 "##",
                                 new StyleSpan(android.graphics.Typeface.BOLD));

            }
			qrCodeNote.setText(text);
		}
	}

	/**
	 * Everything up to starting the worker runs on the calling thread: choosing an address,
	 * checking the service and progress, preparing the transfer and filling the IP and port views.
	 * Every early return clears generatingQR so that a later trigger can try again.
	 */
	private void generateQr() {
		mLog.d(getLogSource(), "P2P-FLOW-SOURCE: generateQR(): isGeneratingQR=%b", generatingQR);
		if (generatingQR || (wifiDirectEnabled && wifiDirect.isBusy())) {
			return;
		}

		generatingQR = true;

		// The address comes first from the Wi-Fi provider for the current SSID, then from
		// findNonWifiDirectIp, then from the utility's IP, each used only when the previous one is
		// empty.
		String ip_address = mWifiStatusProvider.getIpAddress(getCurrentSsid());
		if (TextUtils.isEmpty(ip_address)) {
			ip_address = findNonWifiDirectIp();
			if (TextUtils.isEmpty(ip_address)) {
				ip_address = mobileContentTransferUtils.getIpAddress();
			}
		}
		mLog.d(getLogSource(), "P2P-FLOW-SOURCE: ip_address1=%s, mServiceInterface=%s", ip_address, serviceInterface);

		// Without an address or service, the no-connection dialog is shown when Wi-Fi Direct is
		// off; with Wi-Fi Direct on, its device address is used instead, or the run ends if there
		// is no device yet.
		if (TextUtils.isEmpty(ip_address) || serviceInterface == null) {
			if (!wifiDirectEnabled) {
				mLog.d(getLogSource(), "P2P-FLOW-SOURCE: no wifi direct, no ip_addr or service => no QR ");
				generatingQR = false;
				showProgressDialogRes(R.string.no_connection);
				return;
			}
			if (wifiDirect.getDevice() == null) {
				generatingQR = false;
				return;
			}
			ip_address = wifiDirect.getDevice().deviceAddress;
		} else {
			// Only this path requires finished extraction; below 100 a progress dialog is shown
			// and the code waits for another trigger.
			int extractionPercent = mMobileContentTransfer.getProgress();
			mLog.d(getLogSource(), "P2P-FLOW-SOURCE: extraction progress=%d", extractionPercent);
			if (extractionPercent < 100) {
				generatingQR = false;
				showProgressDialogRes(R.string.extraction_in_progress);
				return;
			}
		}

		dismissProgressDialog();
        final int port;

		// prepare the transfer
		try {
	        // port is the service's count when setFlagForId returns true, else 0; the same value
	        // goes into the port view and the QR code.
	        port = serviceInterface.setFlagForId(0, getResources().getBoolean(R.bool.p2p_transfer_option)) ? serviceInterface.getCount() : 0;
			serviceInterface.registerItem("p2p", "", 0, getResources().getBoolean(R.bool.p2p_transfer_option));
			// The timeout resource is in seconds and is converted to milliseconds, so 120 becomes
			// 120000.
			serviceInterface.setTimestamp(TimeUnit.SECONDS.toMillis(getResources().getInteger( R.integer.transfer_timeout_seconds )));

			String source = getString(R.string.data_collection_source);
			mDataCollectionWrapper.getDataCollection().setSourceName(source);
			mDataCollectionWrapper.getDataCollection().setRole("source");
			// Each preparation gets a new random session id, so every regenerated code starts a
			// new data-collection session; the full record is then handed to the service as JSON.
			mDataCollectionWrapper.getDataCollection().setSessionId(UUID.randomUUID().toString());

			serviceInterface.setAccount(mDataCollectionWrapper.getDataCollection().toJson().toString());
		} catch( Exception ex ) {
			mLog.e(getLogSource(), "P2P-FLOW-SOURCE: Error on prepareTransfer()", ex);
            generatingQR = false;
			return;
		}

		((TextView) findViewById(R.id.ip_address)).setText(ip_address);
		((TextView) findViewById(R.id.port))
		.setText(String.valueOf(port));

		// Shown before the worker starts; it is dismissed by message 123 or by
		// dismissQrProgressDialog on failure or retry.
		progressDialog3 = new ProgressDialog(this);
		progressDialog3.setMessage(getString(R.string.generating_qr_code));
		progressDialog3.setIndeterminate(true);
		progressDialog3.show();

		// ip_address is reassigned above, so the worker needs this final copy.
		final String deviceAddress = ip_address;
		new Thread(new Runnable() {
			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			@Override
			public void run() {
			  // Becomes true when no bitmap was produced, the parsed code has no SSID and a Wi-Fi
			  // Direct group exists; a single further generateQr is then posted to the main
			  // thread.
			  boolean retryQr = false;
			  try {
                String deviceId;
                String wifiPass = "";
                // deviceId is 16 characters, each picked by SecureRandom from this alphabet; it
                // becomes the QR code's id and the running server's key.
                String idLetters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!@#$%<>?;:^&*()+=";
                int idLen = 16;

                SecureRandom rnd = new SecureRandom();
                StringBuilder sb = new StringBuilder(idLen);
                for( int i = 0; i < idLen; ++i )
                    sb.append(idLetters.charAt(rnd.nextInt(idLetters.length())));

                deviceId = sb.toString();


				Version transferApiCompatVersion = new Version( getCompatibilityVersion() );
                String compatApi = transferApiCompatVersion.toString();
				// Defaults to the current SSID with an empty passphrase; when a group exists, its
				// SSID and passphrase are used instead.
				String networkName = getCurrentSsid();
                QRCode.Os os;

                if (isRimDevice()) {
                    os = QRCode.Os.blackberry;
                } else {
                    os = QRCode.Os.android;
                }

                if ( wifiDirectEnabled )
                {
                    // With a peer already connected no new code is built, and message 123 just
                    // shows whatever qrBitmap already holds.
                    if ( !wifiDirect.isPeerConnected() ) {
                        if (wifiDirect.getGroup() != null) {
                            wifiPass = wifiDirect.getPassphrase();
                            networkName = wifiDirect.getSsid();
                            transferMethod = AutomaticWifiDirect.TransferMethods.WIFI_DIRECT;
                        }
                        QRCode qrCode = new QRCode(os, deviceAddress, port, networkName, wifiPass, deviceId);
                        // The running server gets the code's id as its key before the bitmap is drawn.
                        serviceInterface.removeItem(qrCode.getId());
                        mLog.d(getLogSource(), "P2P-FLOW-SOURCE: Starting server at %s", qrCode);

                        String qrString = qrCode.toString();
                        // Parsing the string back yields checker, whose SSID decides the retry
                        // when generation returns null.
                        QRCode checker = new QRCode( qrString );
                        // The bitmap is 350 by 350 pixels; a null result leaves the handler
                        // unsignalled.
                        qrBitmap = QRGenerator.generate(qrString, 350, 350);

                        if ( qrBitmap != null ) {
                            transferMethod = transferMethod;
                            setAdditionalValue( "transfer_method", transferMethod.get());
                            handler.sendEmptyMessage(123);
                            mLog.d ( getLogSource(), "P2P-FLOW-SOURCE: Generating qr:" + qrString );
                        }

                        if ( (qrBitmap == null) && TextUtils.isEmpty(checker.getSsid()) ) {
                            if (wifiDirectEnabled) {
                                if (wifiDirect.getGroup() != null) {
                                    retryQr = true;
                                }
                            } else {
                                mLog.e(getLogSource(), "no wifi direct and QR code has no SSID");
                            }
                        }
                    }else{
                        handler.sendEmptyMessage(123);
                    }
                }
                else
                {
                        mLog.d(getLogSource(), "P2P-FLOW-SOURCE: no upfront wifi direct, create regular QR");
                        QRCode qrCode = new QRCode(os, deviceAddress, port, networkName, wifiPass, deviceId);
                        serviceInterface.removeItem(qrCode.getId());

                        String qrString = qrCode.toString();
                        QRCode checker = new QRCode( qrString );
                        qrBitmap = QRGenerator.generate(qrString, 350, 350);

                        if ( qrBitmap != null ) {
                            transferMethod = transferMethod;
                            setAdditionalValue( "transfer_method", transferMethod.get());
                            handler.sendEmptyMessage(123);
                            mLog.d ( getLogSource(), "P2P-FLOW-SOURCE: Generating qr:" + qrString );
                        }


                        if ( (qrBitmap == null) && TextUtils.isEmpty(checker.getSsid()) ) {
                            if (wifiDirectEnabled) {
                                if (wifiDirect.getGroup() != null) {
                                    generateQr();
                                }
                            } else {
                                mLog.e(getLogSource(), "no wifi direct and QR code has no SSID");
                            }
                        }
                    // Without a bitmap, no message 123 follows, so the dialog is dismissed here
                    // instead.
                    if ( qrBitmap == null ) {
                        dismissQrProgressDialog();
                    }
                }
				
			  }  catch ( RemoteException ex ) {
                   ex.printStackTrace();
                   generatingQR = false;
                   dismissQrProgressDialog();
                   return;
              }
			  catch ( Exception ex ) {
                   ex.printStackTrace();
                   generatingQR = false;
                   dismissQrProgressDialog();
                   return;
              }


			  // reset flags
			  generatingQR = false;
			  applyDataCollectionWifiSettings();
			  if ( retryQr ) {
			      dismissQrProgressDialog();
			      handler.post(new Runnable() {
			          @Override
			          public void run() {
			              generateQr();
			          }
			      });
			  }
			}
		}).start();
	}
	
	/**
	 * Posts to the handler so the dialog is touched on the main thread even when called from the
	 * worker; it does nothing if no dialog was ever created.
	 */
	private void dismissQrProgressDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog3 != null) {
					progressDialog3.dismiss();
				}
			}
		});
	}

	private synchronized boolean isResultPending() {
		return resultPending;
	}
	
	private synchronized void setResultPending(boolean resultPending) {
		this.resultPending = false;
	}
	
	/**
	 * Shows a toast and sends MCT event 8 only when Wi-Fi Direct is disabled or unsupported and no
	 * result is pending.
	 */
	private synchronized void notifyWifiDirectUnavailable()	{
		if ( !wifiDirectEnabled ||
				AutomaticWifiDirect.isUnsupported() ) {
			if (!isResultPending()) {
				Toast.makeText(this, R.string.wifi_direct_unavailable, Toast.LENGTH_SHORT).show();
				MctUpdateBroadcast.sendMctEvent(getApplicationContext(), 8, null, null, null);
			}
		}
	}

	/**
	 * Request 21253 returning OK or cancelled opens the Wi-Fi options screen, and other codes go
	 * to super; the pending-result flag is reset afterwards in every case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode) {
			case 21253:
				if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
					startActivityClass(MctWiFiOptionsActivity.class);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
		setResultPending(false);
	}

	@Override
	public boolean isListening() {
		return listening;
	}

	/**
	 * This implements ConnectivityState.Listener
	 */
	@Override
	public final void onDisconnected() {
		// The unavailable notice applies only when Wi-Fi Direct is enabled and unsupported; the
		// note is refreshed either way and shows the not-connected text.
		mLog.e(getLogSource(), "onDisconnected(): isWifiDirectEnabled=%b", wifiDirectEnabled);

		if (wifiDirectEnabled && AutomaticWifiDirect.isUnsupported()) {
			notifyWifiDirectUnavailable();
		}

		/**
		 * Update the text view with the status text
		 */
		TextView qrCodeNote = (TextView) findViewById(R.id.qr_code_note);
		updateStatusText(qrCodeNote);
	}

	/**
	 * This implements ConnectivityState.Listener
	 */
	@Override
	public final void onConnected(int activeNetworkType) {
		// Any network type other than -1 triggers generateQr, which skips the run if one is
		// already in progress; the note is refreshed regardless.
		mLog.d(getLogSource(), "P2P-FLOW-SOURCE: onConnected(activeNetworkType)=%d", activeNetworkType);

		// Only update the IP if actually connected
		if (activeNetworkType != -1) {
			generateQr();
		}

		/**
		 * Update the text view with the status text
		 */
		TextView qrCodeNote = (TextView) findViewById(R.id.qr_code_note);
		updateStatusText(qrCodeNote);
	}

	@Override
	protected final void onTransferServiceReady()
	{
	    // Service readiness is another trigger; generatingQR keeps it from overlapping a run
	    // started by onResume or a connectivity change.
	    generateQr();
	}

}
