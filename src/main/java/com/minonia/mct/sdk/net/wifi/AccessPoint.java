package com.minonia.mct.sdk.net.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;

import com.minonia.util.Log;

/**
 * A saved Wi-Fi network the phone may connect to for a transfer.
 */
public class AccessPoint {

    private final String ssid;
    private final int networkId;
    private final boolean allowWhiteListed;

    public AccessPoint(Context context, Log log, SharedPreferences preferences, boolean allowWhiteListed,
            WifiConfiguration configuration) {
        this.ssid = configuration.SSID == null ? "" : configuration.SSID.replace("\"", "");
        this.networkId = configuration.networkId;
        this.allowWhiteListed = allowWhiteListed;
    }

    /**
     * The network's name without the quotes Android keeps it in.
     */
    public final String getSsid() {
        return ssid;
    }

    public final int getNetworkId() {
        return networkId;
    }
}
