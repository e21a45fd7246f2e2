package com.bridato.syncdrive.android.model.util.listeners;

/**
 * Told of network changes while isListening() is true.
 */
public interface ConnectivityState$Listener {

    boolean isListening();

    /**
     * A network is connected; activeNetworkType is a ConnectivityManager TYPE_ value.
     */
    default void onConnected(int activeNetworkType) {
    }

    default void onDisconnected() {
    }
}
