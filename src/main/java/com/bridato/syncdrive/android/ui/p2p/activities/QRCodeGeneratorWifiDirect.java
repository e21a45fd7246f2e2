/*
 * Hosts a Wi-Fi Direct group and a handshake server alongside the QR screen from its superclass.
 * onQrGenerated sets up once, guarded by initialized: it gets the P2P manager and channel,
 * registers a receiver for P2P and Wi-Fi state broadcasts, and replaces any existing group with a
 * new one. generateQr first makes sure the group SSID is known, then starts ServerService only
 * while serverRunning is unset. isResultPending, called from the direct-connect link and from
 * onDestroy, undoes that setup, and findNonWifiDirectIp consumes connectRequested to open
 * MctWiFiOptionsActivity.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.WifiP2pManager.GroupInfoListener;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.wifidirect.ServerService;
import com.bridato.syncdrive.android.ui.p2p.wifidirect.WiFiServerBroadcastReceiver;

public class QRCodeGeneratorWifiDirect extends QRCodeGenerator {

    /**
     * Set by onQrGenerated and cleared by isResultPending, so setup and teardown each run once per
     * cycle and a second teardown does nothing.
     */
    private boolean initialized = false;
    /**
     * Set when the direct-connect link is clicked; findNonWifiDirectIp acts only while it is set
     * and clears it first.
     */
    boolean connectRequested = false;

    WifiP2pManager wifiP2pManager;
    Channel channel;
    private IntentFilter intentFilter; // WifiDirect Intent Filter
    private BroadcastReceiver wifiReceiver; // WifiDirect Broadcast Receiver

    private Intent serverIntent; // WifiDirect Server Intent
    /**
     * True from just before startService until the service reports shutdown through its
     * ResultReceiver; generateQr skips starting another service while it is set.
     */
    boolean serverRunning; // WifiDirect Server Thread Running Flag

    /**
     * Wait dialog shown on the link click and dismissed by findNonWifiDirectIp; it stays null
     * until the first click.
     */
    ProgressDialog progressDialog4 = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Direct Connect Link
        ((TextView)findViewById(R.id.kc)).setMovementMethod(new SingleLinkClickMovementMethod() {
            @Override
            protected final void onLinkClicked() {
                final String msgRes = QRCodeGeneratorWifiDirect.this.getString(R.string.nj);

                // Indeterminate and not cancelable, so the user cannot back out of the wait while
                // the options screen is pending.
                progressDialog4 = ProgressDialog.show(QRCodeGeneratorWifiDirect.this,
                        "", msgRes, true, false);
                progressDialog4.show();

                connectRequested = true;

                // Tears down the Wi-Fi Direct setup right after the click has been recorded in
                // connectRequested.
                isResultPending();
            }
        });

    }

    public final void findNonWifiDirectIp() {
        if(this.connectRequested){
            // Clearing the flag before the thread starts means one link click opens the options
            // activity at most once, even if this method is called again.
            this.connectRequested=false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (Build.MODEL.contentEquals("HTC Desire Eye") && (Build.VERSION.SDK_INT == 19)) {
                            // this device gets a short delay before the options activity is started
                            mLog.debug("MCT_QRCodeSource",  "P2P-FLOW-SOURCE: WIFIDIRECT: Delaying MctWiFiOptionsActivity for 500ms for " + Build.MODEL );
                            // The sleep runs on the worker thread, so the UI thread is not blocked
                            // during the delay.
                            Thread.sleep(500);
                        } else{
                            mLog.debug("MCT_QRCodeSource",  "P2P-FLOW-SOURCE: WIFIDIRECT: Starting MctWiFiOptionsActivity"  );
                        }

                        progressDialog4.dismiss();
                        startActivityClass(MctWiFiOptionsActivity.class);
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }

                }
            }).start();
        }

    }

    /******
     * Stops the handshake server, unregisters the receiver and removes the WiFi Direct group
     ******/
    final void isResultPending() {

        if (initialized) {

            // Cleared first so that calls from both the link handler and onDestroy tear down only
            // once.
            initialized = false;

            mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Stopping Handshake Server");

            // Shutdown Handshake Server
            if (serverIntent != null) {
                // serverIntent stays null until generateQr builds it, so no stop is sent if the
                // server was never started.
                stopService(serverIntent);
            }

            // Unregister Broadcast Receiver
            if(wifiReceiver != null) {
                try {
                    unregisterReceiver(wifiReceiver);
                } catch (IllegalArgumentException e) {
                    // swallow - receiver was not registered
                }
            }

            // The outcome of the removal is ignored; both callbacks are empty.
            wifiP2pManager.removeGroup(channel, new ActionListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int reasonCode) {
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected final void onQrGenerated() {

        super.onQrGenerated();

        // Only the first call after construction or after a teardown sets anything up; later calls
        // run just the superclass step.
        if (!initialized) {

            initialized = true;

            mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Initializing");

            // Define Wifi Direct Manager
            wifiP2pManager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);

            // Define Channel / Main Looper
            channel = wifiP2pManager.initialize(this, getMainLooper(), null);

            // Define Broadcast Receiver
            wifiReceiver = new WiFiServerBroadcastReceiver(wifiP2pManager, channel, this, mLog);

            // Intent Filter
            intentFilter = new IntentFilter();
            // P2P state, connection, own-device and peer-list changes are delivered to
            // WiFiServerBroadcastReceiver.
            intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
            intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);

            // Supplicant and network state changes of the regular Wi-Fi connection go to the same
            // receiver.
            intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

            // Check if WiFi connected
            final ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            final NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The Wi-Fi connection state is only logged and does not change the setup that
            // follows.
            if (info.isConnected()) {
                mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: WiFi is connected");
            } else {
                mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: WiFi is NOT connected");
            }

            // Reset so that after a teardown and re-initialization generateQr builds and starts a
            // new server.
            serverIntent = null;
            serverRunning = false; // Server Running Flag

            // Register Wifi Broadcast
            registerReceiver(wifiReceiver, intentFilter);

            mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Creating Group");
            // If a group already exists it is removed and a new one created; createGroup runs
            // whether the removal succeeds or fails, so a failed removal still leads to a creation
            // attempt.
            wifiP2pManager.requestGroupInfo(channel, new GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(final WifiP2pGroup group) {
                    if (group != null) {
                        // Replace the existing group with a new one
                        wifiP2pManager.removeGroup(channel, new ActionListener() {
                            @Override
                            public void onSuccess() {
                                wifiP2pManager.createGroup(channel, new ActionListener() {
                                    @Override
                                    public void onSuccess() {
                                        mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Create Group SUCCESS");
                                    }

                                    @Override
                                    public void onFailure(final int reason) {
                                        mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Create Group Failed");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int reasonCode) {
                                wifiP2pManager.createGroup(channel, new ActionListener() {
                                    @Override
                                    public void onSuccess() {
                                        mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Create Group SUCCESS");
                                    }

                                    @Override
                                    public void onFailure(final int reason) {
                                        mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Create Group Failed");
                                    }
                                });
                            }
                        });
                    } else {
                        // No current group, so a group is created directly.
                        wifiP2pManager.createGroup(channel, new ActionListener() {
                            @Override
                            public void onSuccess() {
                                mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Create Group SUCCESS");
                            }

                            @Override
                            public void onFailure(int error) {
                                mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Create Group Failed");
                            }
                        });
                    }
                }
            });
        }
    }

    public final void generateQr() {

        mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Starting Handshake Server");

        // The cached SSID picks the path: null or empty means the group's network name must be
        // fetched before the server can start.
        final String p2pSsidCache = getP2pSsid();

        if (p2pSsidCache == null || p2pSsidCache.length() == 0) {

            // Fetches the group, stores its network name via setP2pSsid and calls generateQr again
            // to take the server-start branch; a null group ends the attempt with no retry.
            wifiP2pManager.requestGroupInfo(channel, new GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(final WifiP2pGroup g) {

                    if (g != null) {

                        final String ssid = g.getNetworkName();

                        mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: requestGroupInfo ssid: " + ssid);

                        setP2pSsid(ssid);

                        generateQr();
                    }
                }
            });

        } else {

            // Prevents a second ServerService start while the first is still running.
            if (!serverRunning) {

                getResources().getBoolean(R.bool.U);
                // The same resource integer is sent as the port extra and is the only result code
                // the receiver below accepts.
                final int runTimes = getResources().getInteger(R.integer.s);

                serverIntent = new Intent(this, ServerService.class);
                serverIntent.putExtra("port", runTimes);
                serverIntent.putExtra("p2pId", getP2pId());
                serverIntent.putExtra("p2pSsid", getP2pSsid());

                // No Handler is passed, so onReceiveResult is not posted to a looper and runs on
                // the thread that delivers the result.
                serverIntent.putExtra("serverResult", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {

                        // Results with any other code are ignored. A null bundle signals shutdown
                        // and clears serverRunning so the next generateQr can start the service
                        // again; a non-null bundle only has its message logged.
                        if (resultCode == runTimes) {

                            if (resultData == null) {
                                mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Server Service Thread Has Shut Down");
                                serverRunning = false;
                            } else {

                                final String message = (String) resultData.get("message");

                                mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Server Service Thread Sent Message: " + message);

                                message.contains("Restart Server");
                            }
                        }
                    }
                });

                mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Start Server Service Thread");
                // Set before startService so a generateQr call arriving meanwhile sees the server
                // as running.
                serverRunning = true;
                startService(serverIntent);
            } else {
                mLog.debug("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Server Service Thread Already Running");
            }

        }

    }

    @Override
    public final void setP2pId(final String p2pId) {
        // Compares references, not string contents, so an equal but distinct string is still
        // forwarded to the superclass.
        if (p2pId != super.getP2pId()) {
            super.setP2pId(p2pId);
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down the Wi-Fi Direct setup before the superclass destroys the activity; it does
        // nothing if the teardown already ran.
        this.isResultPending();
        super.onDestroy();
    }
}
