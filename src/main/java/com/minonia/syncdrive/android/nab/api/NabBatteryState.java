/*
 * Callback pair signalling a low battery and its return to ok.
 */
package com.minonia.syncdrive.android.nab.api;

public interface NabBatteryState {
	void onBatteryLow();
	void onBatteryOk();
}
