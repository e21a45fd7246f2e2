/*
 * A static-only helper for tearing down Wi-Fi Direct state; the private constructor prevents
 * instances.
 */
package com.bridato.syncdrive.android.ui.p2p.utils;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pManager;

import com.minonia.util.Log;

public final class WifiDirectUtils {

    private WifiDirectUtils() {
    }

    /**
     * Leaves any Wi-Fi Direct group and drops a pending connection once the transfer is over.
     */
    public static void cleanUp(Context context, final Log log) {
        WifiP2pManager manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        // When the system has no Wi-Fi Direct service, the cleanup is skipped without any report.
        if (manager == null) {
            return;
        }
        // A new channel is opened on the main looper, so the listener callbacks below run on the
        // main thread.
        WifiP2pManager.Channel channel = manager.initialize(context, context.getMainLooper(), null);
        if (channel == null) {
            return;
        }
        // No listener is passed here, so the outcome of cancelConnect is never reported.
        manager.cancelConnect(channel, null);
        manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                log.d("WifiDirectUtils", "group removed");
            }

            @Override
            public void onFailure(int reason) {
                // reason is a WifiP2pManager failure code; the outcome is only logged and never
                // passed back to the caller.
                log.d("WifiDirectUtils", "no group removed: %d", reason);
            }
        });
    }
}
