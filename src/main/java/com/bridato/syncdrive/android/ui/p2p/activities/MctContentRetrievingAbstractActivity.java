/*
 * Base activity that connects to a content source over Wi-Fi, follows the Wi-Fi connection through
 * a small state machine, and then either fetches source info or downloads content. onCreate turns
 * Wi-Fi on if it is off and registers a receiver that shows transfer progress. Between onResume
 * and onPause a second receiver feeds network and supplicant broadcasts to handleEvent2, which
 * moves connectionState and calls the subclass's Wi-Fi option screens. downloadSourceInfo2 blocks
 * for up to 4 seconds on RetrieveSourceInfoAsyncTask. downloadServerContent hands off to a thread
 * that polls the service, then opens ClientContentTransferActivity or falls back to
 * pairWithNearbyRouter.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.util.SsidGetter;
import com.bridato.syncdrive.android.model.util.WifiStatusProvider;
import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;
import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState$Listener;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails$MessageType;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.minonia.p2p.events.SourceInfo;
import com.minonia.p2p.utilities.QRCode;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public abstract class MctContentRetrievingAbstractActivity extends MctAbstractStartupActivity implements
        ConnectivityState$Listener {
    @Inject
    protected ConnectivityState mConnectivityState;

    @Inject
    protected WifiStatusProvider mWifiStatusProvider;

    /**
     * Set from every network-state broadcast; supplicant-state broadcasts are handled only while
     * this is false.
     */
    private final AtomicBoolean wifiConnected = new AtomicBoolean(Boolean.FALSE);

    /**
     * Starts IDLE. Subclasses change it through setConnectionState, and handleEvent2 advances it
     * on supplicant events and puts it back to IDLE after a connect or a failed authentication.
     */
    private MctContentRetrievingAbstractActivity$ConnectionState connectionState =
            MctContentRetrievingAbstractActivity$ConnectionState.IDLE;

    /**
     * Matches the network-state and supplicant-state broadcasts; built once here and used for each
     * registration in onResume.
     */
    private final IntentFilter wifiStateFilter;

    protected QRCode qrCode;

    /**
     * True from onStart to onStop and reported through isListening, matching the listener's
     * presence in mConnectivityState.
     */
    private boolean listening;

    private final BroadcastReceiver wifiStateReceiver2;

    /**
     * Created and registered at most once in onCreate; onDestroy unregisters it when it is
     * non-null.
     */
    private BroadcastReceiver progressReceiver2;

    public MctContentRetrievingAbstractActivity() {
        super();
        this.wifiStateFilter = new IntentFilter();
        this.wifiStateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        this.wifiStateFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        // Only forwards to handleEvent2; it is registered in onResume and unregistered in onPause,
        // so Wi-Fi events are ignored while the activity is paused.
        this.wifiStateReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                handleEvent2(context, intent);
            }
        };
    }

    /*
     * attempt to re-activate the wifi.
     */

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!super.mWifiStatusProvider.isWifiEnabled()) {
            this.enableWifi();
        }

        if (this.progressReceiver2 == null) {
            this.progressReceiver2 = new BroadcastReceiver() {

                @Override
                public void onReceive(final Context context,
                        final Intent intent) {
                    // Only positive percentages are shown; for a progress of 42, the text is
                    // R.string.ln formatted with "42". A missing extra or 0 changes nothing.
                    if (intent
                            .hasExtra("com.minonia.p2p.ACTION_GET_CONTENT_PROGRESS_PERCENTAGE.EXTRA")) {
                        final int progress = intent
                                .getIntExtra(
                                        "com.minonia.p2p.ACTION_GET_CONTENT_PROGRESS_PERCENTAGE.EXTRA",
                                        0);
                        if (progress > 0) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    showProgress(String.format(getString(R.string.ln),
                                            String.valueOf(progress)));
                                }
                            });
                        }
                    }
                }
            };

            // Registered under the same null check that creates the receiver, so the unregister in
            // onDestroy matches exactly one registration.
            this.registerReceiver(this.progressReceiver2, new IntentFilter(
                    "com.minonia.p2p.ACTION_GET_CONTENT_PROGRESS"));
        }
    }

    @Override
    public void onDestroy() {
        if (this.progressReceiver2 != null) {
            this.unregisterReceiver(this.progressReceiver2);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.registerReceiver(this.wifiStateReceiver2, this.wifiStateFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        this.unregisterReceiver(this.wifiStateReceiver2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener added here is removed in onStop, and the flag is set after it is added.
        this.mConnectivityState.addListener(this);
        this.listening = true;
        // Checked on every start; onWifiUnavailable has an empty body, so this call has no effect.
        if (!this.mWifiStatusProvider.isWifiAvailable()) {
            this.onWifiUnavailable();
        }
    }

    @Override
    protected void onStop() {
        this.listening = false;
        this.mConnectivityState.removeListener(this);
        super.onStop();
    }

    @Override
    public boolean isListening() {
        return this.listening;
    }

    /**
     * Lets subclasses set the state, for example to CONNECTING before a join, which handleEvent2
     * then advances.
     */
    protected final void setConnectionState(final MctContentRetrievingAbstractActivity$ConnectionState connectionState) {
        this.connectionState = connectionState;
        mLog.d("MctContentRetrievingAbstractActivity", "CONN STATE SET TO %s", connectionState.toString());
    }

    protected final void handleEvent2(final Context context, final Intent intent) {
        final String action = intent
                .getAction();
        mLog.d("MctContentRetrievingAbstractActivity",
                "handleEvent(%s, %s), action: %s", context, intent,
                action);
        // A connected network while the state is not IDLE ends the attempt: the state goes back to
        // IDLE, the progress dialog closes, and the subclass's server options are shown.
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            final NetworkInfo info = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            this.wifiConnected.set(info.isConnected());
            mLog.d("MctContentRetrievingAbstractActivity",
                    "handleEvent(), info.isConnected()=%b, state=%s",
                    info.isConnected(),
                    this.connectionState.toString());
            if ((info.isConnected() &&
                    this.connectionState != MctContentRetrievingAbstractActivity$ConnectionState.IDLE)) {
                mLog.d("MctContentRetrievingAbstractActivity",
                        "connection state is NOT IDLE, set to IDLE and continue retrieving...");
                this.connectionState = MctContentRetrievingAbstractActivity$ConnectionState.IDLE;
                this.dismissProgressDialog();
                this.showServerWifiOptions();
            }
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION
                .equals(action)) {
            // Supplicant events are skipped once the last network broadcast said the device is
            // connected.
            if (!this.wifiConnected.get()) {
                final SupplicantState newState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                final NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(newState);
                // Transitions: CONNECTING plus AUTHENTICATING goes to AUTHENTICATING;
                // AUTHENTICATING plus CONNECTED goes to CONNECTED; AUTHENTICATING plus
                // DISCONNECTED, DISCONNECTING, FAILED or SUSPENDED goes to DISCONNECTED. Any other
                // pair leaves the state as it is, so a FAILED event while CONNECTING changes
                // nothing.
                if ((this.connectionState == MctContentRetrievingAbstractActivity$ConnectionState.CONNECTING) &&
                        (detailedState == NetworkInfo.DetailedState.AUTHENTICATING)) {
                    this.connectionState = MctContentRetrievingAbstractActivity$ConnectionState.AUTHENTICATING;
                } else if ((this.connectionState == MctContentRetrievingAbstractActivity$ConnectionState.AUTHENTICATING) &&
                        (detailedState == NetworkInfo.DetailedState.CONNECTED)) {
                    this.connectionState = MctContentRetrievingAbstractActivity$ConnectionState.CONNECTED;
                } else if ((this.connectionState == MctContentRetrievingAbstractActivity$ConnectionState.AUTHENTICATING) &&
                        (detailedState == NetworkInfo.DetailedState.DISCONNECTED ||
                        detailedState == NetworkInfo.DetailedState.DISCONNECTING ||
                        detailedState == NetworkInfo.DetailedState.FAILED ||
                        detailedState == NetworkInfo.DetailedState.SUSPENDED)) {
                    this.connectionState = MctContentRetrievingAbstractActivity$ConnectionState.DISCONNECTED;
                }
                mLog.d("MctContentRetrievingAbstractActivity",
                        "handleEvent(), detailedState: %s, mConnectionState: %s",
                        detailedState.toString(),
                        this.connectionState.toString());

                // DISCONNECTED never persists. It is reset to IDLE here, and the user gets the
                // warning dialog for the SSID returned by showClientWifiOptions.
                if (this.connectionState == MctContentRetrievingAbstractActivity$ConnectionState.DISCONNECTED) {
                    this.connectionState = MctContentRetrievingAbstractActivity$ConnectionState.IDLE;
                    this.dismissProgressDialog();
                    this.pairWithoutScanResults(this.showClientWifiOptions());
                }
            }
        }
    }

    protected final synchronized void onWifiUnavailable() {
        // Nothing to do when Wi-Fi is unavailable.
    }

    /**
     * Shows a warning dialog for the SSID and stores it in alertDialog. The positive button only
     * closes the dialog; the negative button calls pairWithNearbyRouter with the same SSID.
     */
    protected final void pairWithoutScanResults(final String ssid) {
        String title = getString(R.string.kp);
        String message = getString(R.string.ko, ssid);
        DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        };
        DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pairWithNearbyRouter(ssid);
            }
        };
        alertDialog = DialogFactory.createDialog(new DialogDetails(this,
                DialogDetails$MessageType.WARNING, title, message,
                getString(R.string.gC), posListener, getString(R.string.kq), negListener));
         alertDialog.setOwnerActivity(this);
         alertDialog.show();
    }

    /**
     * Does something only when boolean resource R.bool.i is true. It then passes integer resources
     * R.integer.e and R.integer.f to removeById and pauseById, which the log labels retry count
     * and wait seconds. Callers reach it only with a non-null serviceInterface, and a
     * RemoteException goes to their catch.
     */
    private void configureContentPairing() throws RemoteException {
        if (this.getResources().getBoolean(R.bool.i)) {
            int retry = this.getResources().getInteger(R.integer.e);
            int wait = this.getResources().getInteger(R.integer.f);
            serviceInterface.removeById(retry);
            serviceInterface.pauseById(wait);
            mLog.d("MctContentRetrievingAbstractActivity", "Content pairing before scanning retry count " + retry
                    + ", wait (seconds) :" + wait);
        }
    }

    /**
     * Runs on the UI thread just before the progress dialog appears in both download methods.
     */
    protected abstract void initStartup();

    /**
     * Called from handleEvent2 after Wi-Fi connects while the state is not IDLE.
     */
    protected abstract void showServerWifiOptions();

    /**
     * Must return the SSID that the pairing dialog names after an authentication failure.
     */
    protected abstract String showClientWifiOptions();

    /**
     * Blocks the calling thread for up to 4000 ms. Any exception along the way, including the
     * timeout, records error 202 and returns a default SourceInfo, so the result is never null.
     */
    protected final SourceInfo downloadSourceInfo2(
            final String wifiName, final int port,
            final String password, final String routerLocalVer) {
        SourceInfo sourceInfo;
        try {
            mLog.d("MctContentRetrievingAbstractActivity",
                    "downloadSourceInfo: ip=%s, port=%d, ver=%s", wifiName,
                    Integer.valueOf(port), routerLocalVer);

            writeSpecialLog("downloadSourceInfo: ip=" + wifiName + " port=" + port
                    + " version=" + routerLocalVer);

            if (serviceInterface != null) {
                configureContentPairing();
                // The order is stopName with the version, then registerItem with the network name,
                // port and R.bool.U. A null or empty argument skips only its own call.
                if (!TextUtils.isEmpty(routerLocalVer)) {
                    serviceInterface.stopName(routerLocalVer);
                }
                if (!TextUtils.isEmpty(wifiName)) {
                    serviceInterface.registerItem("p2p", wifiName, port,
                            getResources().getBoolean(R.bool.U));
                }
            }

            // Posted rather than run inline, so from a background thread initStartup and the
            // progress dialog may run after the steps below.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initStartup();
                    showProgressDialogRes(R.string.kL);
                }
            });

            // The password goes to removeItem only when it is non-empty and the service is bound.
            if ((password != null) && (password.length() > 0)
                    && (serviceInterface != null)) {
                serviceInterface.removeItem(password);
            }

            final MctContentRetrievingAbstractActivity$RetrieveSourceInfoAsyncTask task =
                    new MctContentRetrievingAbstractActivity$RetrieveSourceInfoAsyncTask(
                            MctContentRetrievingAbstractActivity.this);

            final AsyncTask<Void, Void, SourceInfo> execute = task
                    .execute();

            // Waiting longer than 4000 ms throws TimeoutException, which the catch below turns
            // into a default SourceInfo.
            sourceInfo = execute.get(
                    4000L,
                    TimeUnit.MILLISECONDS);

        } catch (final Exception e) {
            this.mDataCollectionWrapper.getDataCollection().getErrors().add(
                    202);
            mLog.e("MctContentRetrievingAbstractActivity", "ERROR, downloadSourceInfo()", e);
            e.printStackTrace();

            sourceInfo = new SourceInfo();
        }

        return sourceInfo;
    }

    /**
     * Does the same service setup as downloadSourceInfo2, first sending MCT event 7. It returns as
     * soon as the worker thread starts; the result arrives later on the UI thread.
     */
    protected final void downloadServerContent(final String wifiName,
            final int port, final String password, final String routerLocalVer) {

        mLog.i("MctContentRetrievingAbstractActivity", "P2P-FLOW-TARGET: WIFIDIRECT: Download Server Content IP= "
                + wifiName + " port= " + port);

        MctUpdateBroadcast.sendMctEvent(getApplicationContext(),
                7, null, null, null);

        try {
            mLog.d("MctContentRetrievingAbstractActivity",
                    "downloadServerContent: ip=%s, port=%d, ver=%s", wifiName,
                    Integer.valueOf(port), routerLocalVer);

            writeSpecialLog("downloadServerContent: ip=" + wifiName + " port=" + port
                    + " version=" + routerLocalVer);

            if (serviceInterface != null) {
                configureContentPairing();
                if (!TextUtils.isEmpty(routerLocalVer)) {
                    serviceInterface.stopName(routerLocalVer);
                }
                if (!TextUtils.isEmpty(wifiName)) {
                    serviceInterface.registerItem("p2p", wifiName, port,
                            getResources().getBoolean(R.bool.U));
                }
            }

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initStartup();
                    showProgressDialogRes(R.string.kL);
                }
            });

            if ((password != null) && (password.length() > 0)
                    && (serviceInterface != null)) {
                serviceInterface.removeItem(password);
            }

            final Thread buildThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // This call can block for many minutes, which is why it runs on its own thread
                    // and not on the UI thread.
                    final boolean isMediaRetrieved = isContentRetrieved2();
                    if (isMediaRetrieved) {
                        // A successful retrieval clears the SSID saved by an earlier failure.
                        mPreferencesEndPoint.remove("wifi_conn_error_ssid");

                        MctContentRetrievingAbstractActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MctContentRetrievingAbstractActivity.this
                                        .setProgressMessageRes(R.string.lb);

                            }
                        });

                        final WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                        if (wifiInfo != null) {
                            // Seeds the speed cap from the link speed times 10; a 54 Mbps link
                            // gives 540, which the log reports as bytes per millisecond.
                            wireStatistic.setSpeedCap((wifiInfo.getLinkSpeed() * 10));
                            mLog.d("MctContentRetrievingAbstractActivity",
                                    "initial speed cap is set to %d bytes/mls",
                                    Long.valueOf(wireStatistic
                                            .getSpeedCap()));
                        }
                        // 2 * 1024 * 1024 = 2097152 bytes, passed as a one-element array of
                        // package sizes.
                        int speedTestpackageSize = 2 * 1024 * 1024;
                        testBandwidth(new int[]{speedTestpackageSize});
                        // Copies any stored "transfer_method" additional value into the additional
                        // values before the transfer screen opens. An empty string from
                        // isBlacklistedRouter skips the copy.
                        if (!TextUtils.isEmpty(isBlacklistedRouter("transfer_method"))) {
                            setAdditionalValue("transfer_method", isBlacklistedRouter("transfer_method"));
                        }
                        MctContentRetrievingAbstractActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                MctContentRetrievingAbstractActivity.this
                                        .dismissProgressDialog();

                                final Intent intent = new Intent(getApplicationContext(),
                                        ClientContentTransferActivity.class);
                                // The QR code's OS object is added only when a subclass has set
                                // qrCode.
                                if (qrCode != null) {
                                    intent.putExtra(
                                            "SOURCE_PARAMETER_QRCODE_OS_OBJ",
                                            qrCode.getOsObject());
                                }
                                MctContentRetrievingAbstractActivity.this.startActivity(intent);
                            }
                        });
                    } else {
                        // On failure the current SSID is saved under "wifi_conn_error_ssid",
                        // unless it is empty, before the user is sent to pairWithNearbyRouter.
                        final String ssid = MctContentRetrievingAbstractActivity.this
                                .getCurrentSsid2();
                        if (!TextUtils.isEmpty(ssid)) {
                            mPreferencesEndPoint.putString("wifi_conn_error_ssid",
                                    ssid);
                        }
                        mLog.i("MctContentRetrievingAbstractActivity", "Content cannot be downloaded");
                        MctContentRetrievingAbstractActivity.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        MctContentRetrievingAbstractActivity.this
                                                .dismissProgressDialog();

                                        MctContentRetrievingAbstractActivity.this.pairWithNearbyRouter(
                                                MctContentRetrievingAbstractActivity.this
                                                        .getString(R.string.lw));
                                    }
                                });
                    }
                }
            });
            buildThread.start();

        } catch (final Exception e) {
            this.mDataCollectionWrapper.getDataCollection().getErrors().add(
                    202);
            mLog.e("MctContentRetrievingAbstractActivity", "ERROR, continueContentRetrieving()", e);
        }
    }

    /**
     * Returns "" unless the wrapper, the data collection and its additional values are all
     * non-null; otherwise it returns the value stored under the key.
     */
    protected final String isBlacklistedRouter(final String key) {
        String value = "";
        if (mDataCollectionWrapper
                != null && mDataCollectionWrapper.getDataCollection() != null
                && mDataCollectionWrapper.getDataCollection().getAdditionalValues() != null) {
            value = mDataCollectionWrapper.getDataCollection().getAdditionalValues().getValue(key);
            mLog.d(getLogSource().toString(), "getRemoteCollection NpValue key:" + key + ", value:" + value);
        }
        return value;
    }

    /**
     * Polls up to 100 times, stopping early once isRunning reports true or isRetryAllowed returns
     * false. Each attempt logs the Play Services status, calls updateEntry(40000, null, 100000,
     * true) and then reads isRunning. A null serviceInterface counts as a failed attempt. Failures
     * sleep 10 s each, so a run that never succeeds takes about 100 × 10 s = 1000 s.
     */
    private boolean isContentRetrieved2() {
        long t = System.currentTimeMillis();
        boolean getMedia = false;
        for (int i = 0; !getMedia && i < 100
                && this.isRetryAllowed(); ++i) {

            String status = "UNKNOWN CODE";

            // The status text is used only for the log line; codes not listed stay "UNKNOWN CODE".
            final int isGooglePlayServicesAvailable = GooglePlayServicesUtil
                    .isGooglePlayServicesAvailable(getApplicationContext());
            switch (isGooglePlayServicesAvailable) {
                case ConnectionResult.SUCCESS:
                    status = "SUCCESS";
                    break;
                case ConnectionResult.SERVICE_MISSING:
                    status = "SERVICE_MISSING";
                    break;
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    status = "SERVICE_VERSION_UPDATE_REQUIRED";
                    break;
                case ConnectionResult.SERVICE_DISABLED:
                    status = "SERVICE_DISABLED";
                    break;
                case ConnectionResult.SIGN_IN_REQUIRED:
                    status = "SIGN_IN_REQUIRED";
                    break;
                case ConnectionResult.INVALID_ACCOUNT:
                    status = "INVALID_ACCOUNT";
                    break;
                case ConnectionResult.RESOLUTION_REQUIRED:
                    status = "RESOLUTION_REQUIRED";
                    break;
                case ConnectionResult.NETWORK_ERROR:
                    status = "NETWORK_ERROR";
                    break;
                case ConnectionResult.INTERNAL_ERROR:
                    status = "INTERNAL_ERROR";
                    break;
                case ConnectionResult.SERVICE_INVALID:
                    status = "SERVICE_INVALID";
                    break;
                case ConnectionResult.DEVELOPER_ERROR:
                    status = "DEVELOPER_ERROR";
                    break;
                case ConnectionResult.LICENSE_CHECK_FAILED:
                    status = "LICENSE_CHECK_FAILED";
                    break;
                case ConnectionResult.DRIVE_EXTERNAL_STORAGE_REQUIRED:
                    status = "DRIVE_EXTERNAL_STORAGE_REQUIRED";
                    break;
                case ConnectionResult.CANCELED:
                    status = "CANCELED";
                    break;
                case ConnectionResult.TIMEOUT:
                    status = "TIMEOUT";
                    break;
                case ConnectionResult.INTERRUPTED:
                    status = "INTERRUPTED";
                    break;
                case ConnectionResult.API_UNAVAILABLE:
                    status = "API_UNAVAILABLE";
                    break;
                case ConnectionResult.SIGN_IN_FAILED:
                    status = "SIGN_IN_FAILED";
                    break;
            }

            mLog.d("MctContentRetrievingAbstractActivity", "isGooglePlayServicesAvailable(%d)=%s",
                    Integer.valueOf(isGooglePlayServicesAvailable), status);

            try {
                mLog.d("MctContentRetrievingAbstractActivity",
                        "mServiceInterface.getMedia(), attempt: %d",
                        Integer.valueOf(i));
                if (serviceInterface != null) {
                    mLog.d("MctContentRetrievingAbstractActivity",
                            "have mServiceInterface:  localVer=%s",
                            serviceInterface.getRemoteId());
                    serviceInterface.updateEntry(40000,
                        null, 100000, true);
                    getMedia = serviceInterface.isRunning();
                }
                mLog.d("MctContentRetrievingAbstractActivity",
                        "mServiceInterface.getMedia(), retrieved: %b, t: %d",
                        Boolean.valueOf(getMedia),
                        Long.valueOf(System.currentTimeMillis() - t));
            } catch (final RemoteException e) {
                mLog.e("MctContentRetrievingAbstractActivity", "ERROR: isContentRetrieved()", e);
            }

            // The last failed attempt also sleeps 10 s before the loop ends and returns false.
            if (!getMedia) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgressMessage(getString(R.string.kJ));
                    }
                });

                try {
                    mLog.d("MctContentRetrievingAbstractActivity",
                            "mServiceInterface.getMedia(), sleep(): %d",
                            Integer.valueOf(10000));
                    Thread.sleep(10000L);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return getMedia;
    }

    /**
     * Checked before every polling attempt; subclasses can return false to end isContentRetrieved2
     * early with false.
     */
    protected boolean isRetryAllowed() {
        return true;
    }

    protected final String getCurrentSsid2() {
        return SsidGetter
                .getInstance().getSsid(getApplicationContext(), mLog);
    }

    /**
     * Receives the SSID from the pairing dialog's negative button, or the string R.string.lw after
     * content retrieval fails.
     */
    protected abstract void pairWithNearbyRouter(String failedSsid);
}
