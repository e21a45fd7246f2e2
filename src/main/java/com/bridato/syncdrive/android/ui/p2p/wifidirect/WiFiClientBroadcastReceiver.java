/*
 * Routes three Wi-Fi Direct broadcasts to the scanning activity. A connection change is followed
 * by two chained asynchronous queries, first connection info and then group info, before the
 * activity is called back.
 */
package com.bridato.syncdrive.android.ui.p2p.wifidirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.bridato.syncdrive.android.ui.p2p.activities.MCTQRCodeScanningWifiDirect;
import com.minonia.util.Log;

/**
 * The new phone's Wi-Fi Direct events: discovery starts when Wi-Fi Direct is on, new peers are
 * searched for the old phone, and a formed group is reported as the connected peer.
 */
public class WiFiClientBroadcastReceiver extends BroadcastReceiver {

    private final WifiP2pManager manager;
    private final WifiP2pManager.Channel channel;
    private final MCTQRCodeScanningWifiDirect activity;
    private final Log log;

    public WiFiClientBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel,
            MCTQRCodeScanningWifiDirect activity, Log log) {
        this.manager = manager;
        this.channel = channel;
        this.activity = activity;
        this.log = log;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        log.d("WiFiClientBroadcastReceiver", "onReceive %s", action);
        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // Discovery starts only when the state extra reports enabled; a missing extra reads as
            // -1 and is ignored.
            if (intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1) == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                // No listener is passed, so a failed discovery request goes unreported.
                manager.discoverPeers(channel, null);
            }
        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            // Each peer change hands control to the activity's setupScanner2; the peer list itself
            // is not read here.
            activity.setupScanner2();
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            // A disconnection, or missing network info, is ignored here.
            if (info != null && info.isConnected()) {
                manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                    @Override
                    public void onConnectionInfoAvailable(final WifiP2pInfo p2pInfo) {
                        // A connection with no formed group reports nothing to the activity.
                        if (p2pInfo == null || !p2pInfo.groupFormed) {
                            return;
                        }
                        // Group info is fetched to get the owner device, which is passed along
                        // with the connection info.
                        manager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                            @Override
                            public void onGroupInfoAvailable(WifiP2pGroup group) {
                                if (group != null) {
                                    activity.onPeerConnected(p2pInfo, group.getOwner());
                                } else {
                                    // A null group is reported as a failure with no device.
                                    activity.onPeerConnectFailed(p2pInfo, null);
                                }
                            }
                        });
                    }
                });
            }
        }
    }
}
