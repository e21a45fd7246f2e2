/*
 * An injected singleton that reads the hotspot state and configuration by calling WifiManager
 * methods by name through reflection.
 */
package com.bridato.syncdrive.android.ui.p2p.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The phone's own hotspot; Android exposes it only through hidden WifiManager methods, so a
 * missing method reads as no hotspot.
 */
@Singleton
public class WifiHotSpotManager {

    private final WifiManager wifiManager;

    @Inject
    public WifiHotSpotManager(Context context) {
        // Uses the application context so that the singleton does not hold on to an activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Looks up a public no-argument method by name and calls it; any failure, including a missing
     * method or a refused call, gives null.
     */
    private Object call(String method) {
        try {
            return WifiManager.class.getMethod(method).invoke(wifiManager);
        } catch (Exception e) {
            return null;
        }
    }

    public final boolean isHotSpotEnabled() {
        // A null result, or anything other than Boolean.TRUE, reads as disabled.
        return Boolean.TRUE.equals(call("isWifiApEnabled"));
    }

    public final WifiConfiguration getHotSpotConfiguration() {
        Object configuration = call("getWifiApConfiguration");
        // The type check turns a result of any other type into null instead of throwing a cast
        // error.
        return configuration instanceof WifiConfiguration ? (WifiConfiguration) configuration : null;
    }
}
