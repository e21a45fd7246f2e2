/*
 * Reads the Wi-Fi manager's latest scan results once, without starting a scan, and builds one JSON
 * object per requested SSID in list order. Duplicate SSIDs in the input give duplicate entries. If
 * there is no Wi-Fi service or no results, every SSID gets -1.
 */
package com.bridato.syncdrive.android.ui.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class MctConnectionHelper {

    private MctConnectionHelper() {
    }

    /**
     * Rates each named network by the other networks on its channel: {"Ssid", "InterferenceQoE"},
     * 100 with no neighbour, 10 less for each, at least 0; -1 when the network is not in range.
     */
    public static JSONArray analyzeConnections(Context context, ArrayList<String> ssids) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        JSONArray array = new JSONArray();
        for (String ssid : ssids) {
            int frequency = -1;
            // When one SSID is seen on several access points, the last matching scan result sets
            // the frequency.
            for (ScanResult result : results == null ? new ArrayList<ScanResult>() : results) {
                if (result.SSID != null && result.SSID.equals(ssid)) {
                    frequency = result.frequency;
                }
            }
            int qoe = -1;
            if (frequency != -1) {
                int neighbours = 0;
                // This is reached only after a match, which needs non-null results. Other access
                // points with the same SSID are not counted, but hidden networks with a null SSID
                // are.
                for (ScanResult result : results) {
                    if (result.frequency == frequency && !ssid.equals(result.SSID)) {
                        neighbours++;
                    }
                }
                // For example, 3 neighbours give 70, and 10 or more give 0.
                qoe = Math.max(0, 100 - 10 * neighbours);
            }
            try {
                array.put(new JSONObject().put("Ssid", ssid).put("InterferenceQoE", qoe));
            } catch (JSONException e) {
                // keys and values are always valid
            }
        }
        return array;
    }
}
