/*
 * Registers a receiver for three Wi-Fi Direct broadcasts between resume and pause, and asks
 * WifiP2pManager for the group on resume and on each connection change. The answers land in fields
 * read through synchronized getters, and the owning activity is told of state and group changes
 * only when it implements WifiDirectStatus. Two static flags outlive each instance: unsupported,
 * set by the constructor or by any state broadcast, and wifiDirectError, which nothing here ever
 * resets. The hot-spot manager passed in is not kept.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import com.bridato.syncdrive.android.ui.p2p.utils.WifiHotSpotManager;
import com.minonia.util.Log;

/**
 * Follows the old phone's Wi-Fi Direct state while its QR screen is resumed: whether Wi-Fi Direct
 * works, this device, the group and whether a peer has joined it.
 */
public class AutomaticWifiDirect {

    /**
     * How the new phone reaches the old one.
     */
    public enum TransferMethods {
        /**
         * Each constant carries the lowercase string that get returns, e.g. WIFI_DIRECT.get()
         * gives "wifi_direct".
         */
        FIXED_AP("fixed_ap"), WIFI_DIRECT("wifi_direct");

        private final String value;

        TransferMethods(String value) {
            this.value = value;
        }

        public String get() {
            return value;
        }
    }

    /**
     * Told when Wi-Fi Direct is switched on or off and when the group is known.
     */
    public interface WifiDirectStatus {

        void onWifiDirectStatusChanged(boolean enabled);

        void onGroupInfoAvailable(WifiP2pGroup info);
    }

    /**
     * Static and volatile so isUnsupported sees the latest value from any thread and any instance;
     * each state broadcast overwrites it with the opposite of enabled.
     */
    private static volatile boolean unsupported;
    /**
     * Becomes true when a connection change reports disconnected while the previously cached group
     * still had clients.
     */
    private static volatile boolean wifiDirectError;

    private final Activity activity;
    private final Log log;
    private final WifiP2pManager manager;
    private final WifiP2pManager.Channel channel;
    /**
     * Latest this-device extra; null until the first such broadcast arrives.
     */
    private WifiP2pDevice device;
    private WifiP2pGroup group;
    /**
     * Keeps at most one group request outstanding; cleared when its answer arrives.
     */
    private boolean busy;
    /**
     * Lets pause skip unregisterReceiver when nothing is registered, which would otherwise throw
     * IllegalArgumentException, and stops resume registering twice.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra yields -1, which never equals the enabled state, so it counts as
                // disabled.
                boolean enabled = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1)
                        == WifiP2pManager.WIFI_P2P_STATE_ENABLED;
                unsupported = !enabled;
                if (activity instanceof WifiDirectStatus) {
                    ((WifiDirectStatus) activity).onWifiDirectStatusChanged(enabled);
                }
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                // The check runs before requestGroup, so isPeerConnected still reads the old
                // group: a peer that was in it and has now dropped sets the error; a null info
                // skips the check.
                if (info != null && !info.isConnected() && isPeerConnected()) {
                    wifiDirectError = true;
                }
                // Every connection change refreshes the group, unless a request is already
                // pending.
                requestGroup();
            }
        }
    };

    public AutomaticWifiDirect(Activity activity, WifiHotSpotManager hotSpotManager, Log log) {
        this.activity = activity;
        this.log = log;
        manager = (WifiP2pManager) activity.getSystemService(Context.WIFI_P2P_SERVICE);
        // Without a WifiP2pManager the channel stays null, which turns resume and requestGroup
        // into no-ops.
        channel = manager == null ? null : manager.initialize(activity, activity.getMainLooper(), null);
        // A channel on a device lacking the Wi-Fi Direct feature still marks it unsupported, yet
        // the channel is kept.
        if (channel == null || !activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)) {
            unsupported = true;
        }
    }

    /**
     * True when this device has no working Wi-Fi Direct.
     */
    public static boolean isUnsupported() {
        return unsupported;
    }

    /**
     * True once a connected peer has dropped off the group.
     */
    public static boolean hasWiFiDirectError() {
        return wifiDirectError;
    }

    public final void resume() {
        if (channel != null && !registered) {
            IntentFilter filter = new IntentFilter(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            activity.registerReceiver(receiver, filter);
            registered = true;
            // Fetches the group at once so the getters have data before any connection broadcast.
            requestGroup();
        }
    }

    /**
     * A request already sent may still answer after this and update the fields and the activity.
     */
    public final void pause() {
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * Synchronized so the busy check and set cannot interleave with each other or the getters; the
     * answer comes on the main looper given to initialize.
     */
    private synchronized void requestGroup() {
        if (channel == null || busy) {
            return;
        }
        busy = true;
        manager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
            @Override
            public void onGroupInfoAvailable(WifiP2pGroup info) {
                // Only the two fields are updated under the lock; the activity callback runs after
                // it is released.
                synchronized (AutomaticWifiDirect.this) {
                    group = info;
                    busy = false;
                }
                log.d("AutomaticWifiDirect", "group: %s", info == null ? "none" : info.getNetworkName());
                if (activity instanceof WifiDirectStatus) {
                    ((WifiDirectStatus) activity).onGroupInfoAvailable(info);
                }
            }
        });
    }

    /**
     * True while the group information is being fetched.
     */
    public final synchronized boolean isBusy() {
        return busy;
    }

    public final WifiP2pDevice getDevice() {
        return device;
    }

    public final synchronized WifiP2pGroup getGroup() {
        return group;
    }

    public final synchronized boolean isPeerConnected() {
        // E.g. a cached group with two clients gives true, while no group or an empty client list
        // gives false.
        return group != null && !group.getClientList().isEmpty();
    }

    public final synchronized String getSsid() {
        return group == null ? null : group.getNetworkName();
    }

    public final synchronized String getPassphrase() {
        return group == null ? null : group.getPassphrase();
    }
}
