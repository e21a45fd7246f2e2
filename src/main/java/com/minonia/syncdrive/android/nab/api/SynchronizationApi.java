/*
 * Contract for the contacts sync: starting and cancelling a sync, the accounts it covers, sync
 * information, the network, auto-sync and roaming settings, and a connection check. Calls that
 * take an IOperationObserver report through it, and initiateSyncNow and setSyncAccounts also
 * return an OperationResult.
 */
package com.minonia.syncdrive.android.nab.api;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;

import java.util.List;
import java.util.Map;

/**
 * Contacts sync through the SDK.
 */
public interface SynchronizationApi {
    OperationResult initiateSyncNow(Map<String, Object> params, ISyncProgressListener listener, IOperationObserver observer);

    void cancelOngoingSyncOp();

    List<NabAccount> getSyncAccounts();

    OperationResult setSyncAccounts(List<NabAccount> accounts, IOperationObserver observer);

    void retrieveSyncInformations(IOperationObserver observer, boolean retrievePendingCount) throws NabException;

    void setNetWork(boolean wifiOnly) throws NabException;

    void setAutoSync(boolean enabled, IOperationObserver observer) throws NabException;

    boolean isAutoSyncEnabled() throws NabException;

    boolean isSyncing();

    boolean tryToConnect();

    void setAllowRoaming(boolean allowRoaming) throws NabException;
}
