/*
 * Creates three logging receivers at injection time and hands them out through getters so that
 * they can be registered. Each one is a StateReceiver that writes its label and the intent's
 * action to the debug log and changes no state.
 */
package com.bridato.syncdrive.android.model.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.minonia.util.Log;

import javax.inject.Inject;

/** Receivers SyncDrive registers for connectivity changes; each logs what it receives. */
public class WifiConnectionStateListener {

    /**
     * Final, so each getter returns the same instance every time, which is what unregistering a
     * receiver that was registered earlier needs.
     */
    private final BroadcastReceiver wifiStateReceiver;
    private final BroadcastReceiver networkStateReceiver;
    private final BroadcastReceiver connectionChangeReceiver;

    @Inject
    public WifiConnectionStateListener(Log log) {
        wifiStateReceiver = new StateReceiver(log, "wifi");
        networkStateReceiver = new StateReceiver(log, "network");
        connectionChangeReceiver = new StateReceiver(log, "connection");
    }

    public BroadcastReceiver getWifiStateReceiver() {
        return wifiStateReceiver;
    }

    public BroadcastReceiver getNetworkStateReceiver() {
        return networkStateReceiver;
    }

    public BroadcastReceiver getConnectionChangeReceiver() {
        return connectionChangeReceiver;
    }

    /**
     * Static nested class, so it keeps no reference to the outer listener.
     */
    private static class StateReceiver extends BroadcastReceiver {

        private final Log log;
        private final String name;

        StateReceiver(Log log, String name) {
            this.log = log;
            this.name = name;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: the receiver labelled "wifi", given an intent whose action is A, logs
            // "wifi: A" under the WifiConnectionStateListener tag.
            log.d("WifiConnectionStateListener", "%s: %s", name, intent.getAction());
        }
    }
}
