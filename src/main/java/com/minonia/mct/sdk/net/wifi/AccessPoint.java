/*
 * Wraps a saved Wi-Fi configuration and exposes its network id and its SSID with the surrounding
 * quotes stripped.
 */
package com.minonia.mct.sdk.net.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;

import com.minonia.util.Log;

/**
 * A configured Wi-Fi network, its SSID without the quotes Android keeps around it.
 */
public class AccessPoint {

    private final WifiConfiguration config;

    public AccessPoint(Context context, Log log, SharedPreferences preferences, boolean allowWhiteListed,
            WifiConfiguration config) {
        this.config = config;
    }

    public final String getSsid() {
        String ssid = config.SSID;
        // The length check stops a lone quote, which both starts and ends with a quote, from
        // reaching substring(1, 0). With quotes, "Home" becomes Home, and null stays null.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public final int getNetworkId() {
        return config.networkId;
    }
}
