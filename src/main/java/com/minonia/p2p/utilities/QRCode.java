package com.minonia.p2p.utilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the old phone's QR code tells the new phone: its system, address, port, Wi-Fi name and
 * password, and the transfer id that secures the session. The text form is JSON.
 */
public class QRCode {

    public enum Os {
        android, blackberry
    }

    private final Os os;
    private final String ipAddress;
    private final int port;
    private final String ssid;
    private final String password;
    private final String id;

    public QRCode(Os os, String ipAddress, int port, String ssid, String password, String id) {
        this.os = os;
        this.ipAddress = ipAddress;
        this.port = port;
        this.ssid = ssid;
        this.password = password;
        this.id = id;
    }

    /**
     * Reads the text form; JSONException when it is not a transfer QR code.
     */
    public QRCode(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        try {
            this.os = Os.valueOf(json.getString("os"));
        } catch (IllegalArgumentException e) {
            throw new JSONException("Unknown os");
        }
        this.ipAddress = json.getString("ip");
        this.port = json.getInt("port");
        this.ssid = json.optString("ssid", "");
        this.password = json.optString("pass", "");
        this.id = json.getString("id");
    }

    public Os getOsObject() {
        return os;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    public String getSsid() {
        return ssid;
    }

    public String getId() {
        return id;
    }

    /**
     * The session secret the new phone sends with its requests: the transfer id.
     */
    public String getTransferMode() {
        return id;
    }

    /**
     * The old phone's transfer version; the code carries none, so the new phone keeps its own.
     */
    public String getTransferInfo() {
        return "";
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("os", os.name()).put("ip", ipAddress).put("port", port)
                    .put("ssid", ssid == null ? "" : ssid).put("pass", password == null ? "" : password)
                    .put("id", id).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
