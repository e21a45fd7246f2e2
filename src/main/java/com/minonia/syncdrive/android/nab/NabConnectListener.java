package com.minonia.syncdrive.android.nab;

/**
 * Told when a proxy's connection to the address-book service has ended, established or not.
 */
public interface NabConnectListener {
    void nabConnectionEstablished(boolean isConnectionEstablished);
}
