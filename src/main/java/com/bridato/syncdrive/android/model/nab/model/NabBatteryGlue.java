/*
 * Adapts the app's BatteryState to the sync library's NabExternalBattery. isOk is the negation of
 * isLow, read on each call. addListener passes the listener straight to BatteryState, which keeps
 * no copy here.
 */
package com.bridato.syncdrive.android.model.nab.model;

import com.bridato.syncdrive.android.model.util.listeners.BatteryState;
import com.minonia.syncdrive.android.nab.api.NabBatteryState;
import com.minonia.syncdrive.android.nab.api.NabExternalBattery;

/** Hands the app's battery state to the address-book sync. */
public class NabBatteryGlue implements NabExternalBattery {

    private final BatteryState batteryState;

    public NabBatteryGlue(BatteryState batteryState) {
        this.batteryState = batteryState;
    }

    @Override
    public boolean isOk() {
        // Any battery that isn't low counts as fine for syncing.
        return !batteryState.isLow();
    }

    @Override
    public void addListener(NabBatteryState listener) {
        batteryState.addListener(listener);
    }
}
