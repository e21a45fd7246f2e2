package com.minonia.mct.sdk.net.wifi;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * The whitelisted routers (the stores' Wi-Fi networks): one SSID a line in the asset
 * "mct_routers.txt"; blank lines and lines starting with '#' are skipped. No asset, no routers.
 */
public class RoutersList {

    static final String ASSET = "mct_routers.txt";

    private final Set<String> ssids = new HashSet<String>();

    public RoutersList(AssetManager assetManager) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(ASSET), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        ssids.add(line);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            ssids.clear();
        }
    }

    public final boolean isWhitelistEmpty() {
        return ssids.isEmpty();
    }

    /**
     * Quotes Android puts round an SSID are ignored.
     */
    public final boolean isWhitelisted(String ssid) {
        return ssid != null && ssids.contains(ssid.replace("\"", ""));
    }
}
