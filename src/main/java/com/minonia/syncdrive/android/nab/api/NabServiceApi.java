/*
 * The contract of the address-book service: an asynchronous connect and a disconnect, login,
 * logout and SIM import taking parameter maps, and access to its remote-access, synchronization,
 * push and settings sub-services.
 */
package com.minonia.syncdrive.android.nab.api;

import android.content.Context;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.minonia.util.Log;

import java.util.Map;

/**
 * The address-book service: login, logout, SIM import and its sub-services.
 */
public interface NabServiceApi {
    /**
     * NabProxy calls this once per attempt and counts the connection established only when the
     * observer gets a non-null result with result code 0.
     */
    void connect(Context context, Log log, IOperationObserver observer);

    void disconnect();

    RemoteAccessApi getRemoteAccess();

    SynchronizationApi getSynchronization();

    PushNotificationApi getPushNotification();

    NabSettingsApi getSettings();

    OperationResult login(Map<String, Object> params, IOperationObserver observer) throws NabException;

    void logout(Map<String, Object> params, IOperationObserver observer) throws NabException;

    void importSim(Map<String, Object> params, IContactsImportProgressListener listener, IOperationObserver observer);
}
