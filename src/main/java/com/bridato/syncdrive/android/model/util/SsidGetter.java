/*
 * One shared instance; the Context overload looks up the Wi-Fi service from the application
 * context and hands it to the WifiManager overload, which does the work and logs the result.
 */
package com.bridato.syncdrive.android.model.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.minonia.util.Log;

/**
 * Reads the SSID of the current Wi-Fi connection, without the quotes Android adds; empty when
 * there is none.
 */
public class SsidGetter {

    private static final SsidGetter INSTANCE = new SsidGetter();

    public static SsidGetter getInstance() {
        return INSTANCE;
    }

    public String getSsid(Context context, Log log) {
        return getSsid((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE), log);
    }

    public String getSsid(WifiManager wifiManager, Log log) {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // A missing manager, no connection info, or the platform's unknown-SSID marker all end as
        // the empty string.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            ssid = "";
        }
        // Example: Home wrapped in double quotes becomes Home; the length check keeps a lone quote
        // character from being cut to a negative range.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        log.d("SsidGetter", "getSsid: %s", ssid);
        return ssid;
    }
}
