package com.minonia.mct.sdk.net.wifi;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * The SSIDs of the transfer routers, one a line in the asset "routers.txt"; Wi-Fi networks named
 * here are forgotten after a transfer. No asset means an empty list.
 */
public class RoutersList {

    private final Set<String> ssids = new HashSet<String>();

    public RoutersList(AssetManager assetManager) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open("routers.txt"), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        ssids.add(line.trim());
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // no list shipped
        }
    }

    public final boolean isEmpty() {
        return ssids.isEmpty();
    }

    public final boolean contains(String ssid) {
        return ssids.contains(ssid);
    }
}
