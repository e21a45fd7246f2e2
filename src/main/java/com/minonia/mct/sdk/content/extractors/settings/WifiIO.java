/*
 * Extract lists the saved networks from WifiManager as JSON entries holding the SSID and a secured
 * flag, and getResult turns them into Wifi items. Restore parses the Wifis container back into
 * JSON objects and runs the base loop. There write adds each open network and throws for every
 * other one, so each secured network surfaces as an onItemError.
 */
package com.minonia.mct.sdk.content.extractors.settings;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.p2p.containers.settings.Wifi;
import com.minonia.p2p.containers.settings.Wifis;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The saved Wi-Fi networks (name and whether they are secured). Keys can't be read, so a restore adds the open
 * networks and reports the secured ones as errors.
 */
public class WifiIO extends JsonSettingsIO {
    private final Log log;
    private final Wifis wifis;

    public WifiIO(Context context, Log log) {
        this(context, log, null);
    }

    public WifiIO(Context context, Log log, Wifis wifis) {
        super(context);
        this.log = log;
        this.wifis = wifis;
    }

    @Override
    public final String getService() {
        return "wifi";
    }

    private WifiManager wifiManager() {
        // The manager is fetched from the application context, so it is not tied to a
        // shorter-lived context passed in.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected final JSONArray read() throws JSONException {
        JSONArray list = new JSONArray();
        // The list can be null, and the loop guard then yields an empty array.
        List<WifiConfiguration> networks = wifiManager().getConfiguredNetworks();
        for (int i = 0; networks != null && i < networks.size(); i++) {
            WifiConfiguration network = networks.get(i);
            // A network counts as open when its key management is NONE and it has no WEP key. A
            // WEP network also uses NONE but holds a key in slot 0, so it counts as secured.
            boolean open = network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE) && network.wepKeys[0] == null;
            list.put(new JSONObject().put("ssid", network.SSID).put("secured", !open));
        }
        log.d("WifiIO", "%d saved networks", list.length());
        return list;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected final void write(JSONObject entry) throws Exception {
        // A missing secured flag defaults to true, so such an entry is treated as secured and not
        // added.
        if (entry.optBoolean("secured", true)) {
            throw new IllegalStateException("No key for secured network " + entry.optString("ssid"));
        }
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = entry.getString("ssid");
        network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // addNetwork returns -1 when the system refuses the configuration, and that refusal
        // becomes this item's error.
        if (wifiManager().addNetwork(network) == -1) {
            throw new IllegalStateException("Network not added: " + network.SSID);
        }
    }

    public final void restore(ContentProgress progress) {
        List<JSONObject> items = new ArrayList<>();
        try {
            // The container's text form is parsed as a JSON array. With no container the array is
            // empty, so only onStart and onComplete fire.
            JSONArray json = new JSONArray(wifis == null ? "[]" : wifis.toString());
            for (int i = 0; i < json.length(); i++) {
                items.add(json.getJSONObject(i));
            }
        } catch (JSONException e) {
            // After a parse error, the objects read before it are still restored.
            progress.onError(e);
        }
        restore(items, progress);
    }

    public final Wifis getResult() {
        if (entries == null) {
            return null;
        }
        Wifis result = new Wifis();
        for (int i = 0; i < entries.length(); i++) {
            result.getItems().add(new Wifi(entries.optJSONObject(i)));
        }
        return result;
    }
}
