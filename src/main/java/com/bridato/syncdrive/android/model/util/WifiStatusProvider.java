package com.bridato.syncdrive.android.model.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * State of the device's Wi-Fi: switched on, present, connected, and its IPv4 address.
 */
@Singleton
public class WifiStatusProvider {

    private final Context mContext;

    @Inject
    public WifiStatusProvider(Context context) {
        mContext = context.getApplicationContext();
    }

    private WifiManager getWifiManager() {
        return (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiAvailable() {
        return getWifiManager() != null;
    }

    public boolean isWifiEnabled() {
        WifiManager wifiManager = getWifiManager();
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * The Wi-Fi IPv4 address while connected to the network named ssid (any network when ssid is
     * empty); an empty string otherwise.
     */
    public String getIpAddress(String ssid) {
        WifiManager wifiManager = getWifiManager();
        WifiInfo info = wifiManager == null || !isConnected() ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getIpAddress() == 0) {
            return "";
        }
        String current = info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        if (!TextUtils.isEmpty(ssid) && !ssid.replace("\"", "").equals(current)) {
            return "";
        }
        return formatIpAddress(info.getIpAddress());
    }

    /**
     * Android keeps the address in little-endian order: 0x0100A8C0 is "192.168.0.1".
     */
    public static String formatIpAddress(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
