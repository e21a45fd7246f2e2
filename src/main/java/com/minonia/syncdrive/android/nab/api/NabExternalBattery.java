package com.minonia.syncdrive.android.nab.api;

/**
 * The device battery as the application sees it.
 */
public interface NabExternalBattery {
    boolean isOk();

    void addListener(NabBatteryState listener);
}
