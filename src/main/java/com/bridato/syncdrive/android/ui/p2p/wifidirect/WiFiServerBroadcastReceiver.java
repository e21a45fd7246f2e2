/*
 * Routes three broadcasts to the QR screen. A changed own-device report stores that device's name
 * and rebuilds the QR code. A P2P connection that is up rebuilds it again. A connected plain Wi-Fi
 * network makes the activity look up a non-Wi-Fi-Direct address. Broadcasts with a missing extra
 * or a state that is not connected change nothing.
 */
package com.bridato.syncdrive.android.ui.p2p.wifidirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import com.bridato.syncdrive.android.ui.p2p.activities.QRCodeGeneratorWifiDirect;
import com.minonia.util.Log;

/**
 * The old phone's Wi-Fi Direct events: once its device name (the id the new phone asks for) or a
 * group is known the handshake server starts; a Wi-Fi connection ends a requested direct connect.
 */
public class WiFiServerBroadcastReceiver extends BroadcastReceiver {

    private final WifiP2pManager manager;
    private final WifiP2pManager.Channel channel;
    private final QRCodeGeneratorWifiDirect activity;
    private final Log log;

    public WiFiServerBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel,
            QRCodeGeneratorWifiDirect activity, Log log) {
        this.manager = manager;
        this.channel = channel;
        this.activity = activity;
        this.log = log;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        log.d("WiFiServerBroadcastReceiver", "onReceive %s", action);
        if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            if (device != null) {
                // The name is set first, so it is in place by the time generateQr runs.
                activity.setP2pId(device.deviceName);
                activity.generateQr();
            }
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            // Only a connected state triggers a rebuild; disconnect broadcasts also carry a
            // NetworkInfo but are ignored.
            if (info != null && info.isConnected()) {
                activity.generateQr();
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // This is the plain Wi-Fi broadcast, so WifiManager's extra key is read here, not the
            // P2P one.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info != null && info.isConnected()) {
                activity.findNonWifiDirectIp();
            }
        }
    }
}
