package com.minonia.syncdrive.android.nab.api;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;

/**
 * Settings of the logged-in account on the address-book server.
 */
public interface NabSettingsApi {
    void setPushToken(String pushToken, IOperationObserver observer) throws NabException;
}
