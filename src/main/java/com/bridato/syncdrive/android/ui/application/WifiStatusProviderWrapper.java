/*
 * Takes a WifiStatusProvider at construction; the class keeps no fields and declares no methods.
 */
package com.bridato.syncdrive.android.ui.application;

import com.bridato.syncdrive.android.model.util.WifiStatusProvider;

public class WifiStatusProviderWrapper {

    public WifiStatusProviderWrapper(WifiStatusProvider wifiStatusProvider) {
    }
}
