package com.minonia.syncdrive.android.nab.api;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;

/**
 * Remote access to the contacts on the server: the device accounts synced there and the recent contact
 * activity.
 */
public interface RemoteAccessApi {
    void getRemoteAccounts(IOperationObserver observer) throws NabException;

    void refreshActivity(IOperationObserver observer) throws NabException;
}
