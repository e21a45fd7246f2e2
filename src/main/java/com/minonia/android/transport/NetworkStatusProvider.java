/*
 * Reports whether the device is offline and whether a Wi-Fi network is connected.
 */
package com.minonia.android.transport;

public interface NetworkStatusProvider {

    boolean isOffline();

    boolean isWiFiNetworkConnected();
}
