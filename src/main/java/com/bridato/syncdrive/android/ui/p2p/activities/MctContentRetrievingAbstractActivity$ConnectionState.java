package com.bridato.syncdrive.android.ui.p2p.activities;

/**
 * Steps of joining a Wi-Fi network while pairing.
 */
public enum MctContentRetrievingAbstractActivity$ConnectionState {
    IDLE, CONNECTING, AUTHENTICATING, CONNECTED, DISCONNECTED
}
