/*
 * Coordinates address-book sync for the app. Each public request becomes a NabActions value plus a
 * parameter map, and makeServiceCall starts one background task per request. The class receives
 * auth wake-ups and battery callbacks. On low battery it suspends a running sync and auto-sync; on
 * battery ok it resumes whichever it suspended. It also holds the state those tasks share: syncing
 * and autoSync flags, battery-suspension flags, retry counters, the cached sync informations and
 * the contact observer. The contact observer and the battery listener are registered lazily on the
 * first service call.
 */
package com.minonia.syncdrive.android.nab;

import android.content.Context;
import android.provider.ContactsContract;

import com.bridato.syncdrive.android.model.nab.NabResultHandler;
import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.bridato.syncdrive.android.model.nab.util.NabActions;
import com.minonia.syncdrive.android.nab.api.NabAccount;
import com.minonia.syncdrive.android.nab.api.NabBatteryState;
import com.minonia.syncdrive.android.nab.api.NabExternalBattery;
import com.minonia.syncdrive.android.nab.api.NabSyncInformations;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NabSyncManager implements NabManager.AuthListener, NabBatteryState {

    final static String logTag = NabSyncManager.class.getSimpleName();

    private final Context context;
    final Log log;

    /**
     * Supplies login and authentication state, creates proxies and receives this manager as an
     * auth listener.
     */
    NabManager nabManager;

    /**
     * addSyncListener ignores a listener that is already present, so each one receives onSyncing
     * once per notification.
     */
    private ArrayList<NabSyncListener> syncListeners;

    NabExternalBattery externalBattery;

    /**
     * Monitor shared with the background task, which waits on it for at most 5 seconds for login.
     * wakeWaiters wakes that wait.
     */
    Object lock = new Object();
    /**
     * Both counters are changed only in the task's onEnd. Each allows at most 3 consecutive
     * retries of a sync.
     */
    int tokenRetryCount = 0;
    int invalidUrlRetryCount = 0;

    private INabParameter parameters;

    /**
     * Guards externalBattery.addListener so it runs only on the first makeServiceCall.
     */
    private volatile boolean batteryListenerRegistered = false;
    /**
     * True only while BATTERY_LOW has turned auto-sync off and BATTERY_OK has not yet restored it.
     */
    boolean autoSyncSuspended = false;
    /**
     * Set when low battery cancels a running sync. It is cleared by synchronize,
     * cancelSyncInternal and BATTERY_OK, and while set, onEnd reports code 2 as code 8.
     */
    boolean syncSuspendedBattery = false;
    /**
     * Set when a user cancels a battery-suspended sync, so the next synchronize asks for a new
     * sync instead of resuming.
     */
    boolean forceNewSync = false;

    boolean autoSync;

    boolean syncing;

    /**
     * Its changed flag decides whether GET_SYNC_INFORMATIONS is answered from syncInformations or
     * from the service.
     */
    ContactCountContentObserver contactObserver;

    NabSyncInformations syncInformations;

    public NabSyncManager(final Context context, final Log log,
            final NabManager nabManager, final NabExternalBattery externalBattery,
            INabParameter parameters) {

        this.context = context;
        this.log = log;
        this.nabManager = nabManager;
        syncListeners = new ArrayList<NabSyncListener>();
        this.externalBattery = externalBattery;
        this.parameters = parameters;
    }

    @Override
    public final void wakeWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public final void addSyncListener(NabSyncListener syncListener) {
        if (!syncListeners.contains(syncListener)) {
            syncListeners.add(syncListener);
        }
    }

    public final void removeSyncListener(NabSyncListener syncListener) {
        syncListeners.remove(syncListener);
    }

    /**
     * Without login there is nothing to suspend, so no task is started.
     */
    @Override
    public final void onBatteryLow() {
        log.debug(logTag, "onBatteryLow[0x%h]", this);
        if (!nabManager.isLoggedIn()) {
            log.debug(logTag, "onBatteryLow, no login called");
        } else {
            makeServiceCall(NabActions.BATTERY_LOW, null, null);
        }
    }

    @Override
    public final void onBatteryOk() {
        log.debug(logTag, "onBatteryOk[0x%h]", this);
        if (!nabManager.isLoggedIn()) {
            log.debug(logTag, "onBatteryLow, no login called");
        } else {
            // BATTERY_OK is sent only if something was suspended, which avoids connecting to the
            // service for nothing.
            if (syncSuspendedBattery || autoSyncSuspended) {
                makeServiceCall(NabActions.BATTERY_OK, null, null);
            }
        }
    }

    /**
     * Each call builds a new task and executes it at once. Handler and params are passed through
     * unchanged, and a null handler means the outcome is only logged.
     */
    private void makeServiceCall(NabActions action, Map<String, Object> params,
            NabResultHandler handler) {
        log.debug(logTag, "makeServiceCall : " + action);

        if (contactObserver == null) { // first use, we put an observer
            contactObserver = new ContactCountContentObserver();
            // A registration failure is only logged. The observer stays assigned, so registration
            // is not retried.
            try {
                context.getContentResolver().registerContentObserver(ContactsContract.RawContacts.CONTENT_URI,
                        false, contactObserver);
            } catch (Exception e) {
                log.debug(logTag, "open exception : ", e);
            }
        }

        if (externalBattery != null && !batteryListenerRegistered) {
            externalBattery.addListener(NabSyncManager.this);
            batteryListenerRegistered = true;
        }

        NabSyncManager$WsgServiceAsyncTask task = new NabSyncManager$WsgServiceAsyncTask(this, action, params, handler);
        task.execute();
    }

    public final void synchronize(Map<String, Object> params, NabResultHandler handler) {
        log.debug(logTag, "synchronize");
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // When both flags are set, the forceNewSync block runs second and wins. Example: suspended
        // and then canceled gives resume-last-sync=false and new-sync=true.
        if (syncSuspendedBattery) {
            params.put("sync-force-resume-last-sync", true);
            params.put("sync-force-new-sync", false);
        }
        if (forceNewSync) {
            params.put("sync-force-resume-last-sync", false);
            params.put("sync-force-new-sync", true);
        }
        // Two header name/value pairs from INabParameter travel with the sync request under
        // "sync-headers".
        if(parameters != null){
            Map<String, String> headers = new HashMap<String, String>();
            headers.put(parameters.getFirstHeaderName(), parameters.getFirstHeaderValue());
            headers.put(parameters.getSecondHeaderName(), parameters.getSecondHeaderValue());
            params.put("sync-headers", headers);
        }
        // Cleared before the task starts, so the outcome of this new sync is not remapped as a
        // battery suspension.
        syncSuspendedBattery = false;
        makeServiceCall(NabActions.SYNCHRONIZE, params, handler);
    }

    public final void cancel() {
        log.debug(logTag, "cancel");
        cancelSyncInternal();
    }

    /**
     * A battery-suspended sync has nothing running to cancel. The suspension becomes forceNewSync,
     * so the next synchronize starts fresh instead of resuming.
     */
    protected final void cancelSyncInternal() {
        log.debug(logTag, "myCancel");
        if (!nabManager.isLoggedIn()) {
            log.debug(logTag, "cancel, no sync processing");
        } else {
            if(syncSuspendedBattery){
                forceNewSync = true;
                syncSuspendedBattery = false;
            }
            else{
                makeServiceCall(NabActions.CANCEL_SYNC, null, null);
            }
        }
    }

    public final void retrieveAccounts(NabResultHandler handler) {
        log.debug(logTag, "retrieveAccounts");
        makeServiceCall(NabActions.GET_SYNC_ACCOUNT, null, handler);
    }

    public final void setAccounts(List<NabAccount> accounts) {
        log.debug(logTag, "setAccounts");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nab_accounts", accounts);
        makeServiceCall(NabActions.SET_SYNC_ACCOUNT, params, null);
    }

    public final void retrieveSyncInformations(NabResultHandler handler, boolean full) {
        log.debug(logTag, "retrieveSyncInformations");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nab_sync_informations_full", full);
        makeServiceCall(NabActions.GET_SYNC_INFORMATIONS, params, handler);
    }

    public final NabSyncInformations getSyncInformations() {
        log.debug(logTag, "getSyncInformations");
        return syncInformations;
    }

    /**
     * Re-reads both flags from an already connected proxy and notifies listeners if a sync is
     * running. If isSyncing throws, autoSync is already updated and the exception is only logged.
     */
    public final void refreshFromService(NabProxy proxy) {
        try {
            autoSync = proxy.getSyncService().isAutoSyncEnabled();
            syncing = proxy.getSyncService().isSyncing();
            setSyncing(syncing);
            refreshState();
        } catch (NabException e) {
            log.debug(logTag, "setAutoSync", e);
        }
    }

    public final void refreshState() {
        if (syncing)
        {
            log.debug(logTag, "refreshState : syncing");
            notifySyncListeners();
        }
    }

    public final boolean isAutoSyncEnabled() {
        log.debug(logTag, "isAutoSyncEnabled");

        return autoSync;
    }

    /**
     * The local flag changes right after the task is queued, before the service applies it, so
     * isAutoSyncEnabled reports the requested value.
     */
    public final void setAutoSync(boolean autoSync, NabResultHandler handler) {
        log.debug(logTag, "setAutoSync");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nab_auto_sync", autoSync);

        makeServiceCall(NabActions.SET_AUTO_SYNC, params, handler);

        this.autoSync = autoSync;
    }

    public final void setNetWork(boolean useWifiOnly, NabResultHandler handler) {
        log.debug(logTag, "setNetWork");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nab_only_wifi", useWifiOnly);

        makeServiceCall(NabActions.SET_NETWORK, params, handler);

    }

    /**
     * Only stores the flag and notifies no listener. refreshState and notifySyncListeners do the
     * notifying.
     */
    public final void setSyncing(boolean syncing) {
        if (this.syncing != syncing) {
            this.syncing = syncing;
        }
    }

    /**
     * Blocks the calling thread. When connect returns false, it waits up to 10 seconds on the
     * listener's monitor, then asks proxy.isConnected() for the answer, because the listener's
     * callback body is empty. A null proxy yields false.
     */
    boolean tryToConnect(NabProxy proxy) {
        boolean result = false;
        if (proxy != null) {
            NabConnectListener connectListener = new NabConnectListener() {
                @Override
                public void nabConnectionEstablished(boolean isConnectionEstablished) {
                }
            };
            boolean isConnected = proxy.connect(connectListener);
            if (!isConnected) {
                // wait for the connection to the service, at most 10 seconds
                synchronized (connectListener) {
                    try {
                        connectListener.wait(10000);
                    } catch (InterruptedException e) {
                        log.debug(logTag, "tryToConnect ", e);
                    }
                }
            }
            result = proxy.isConnected();
        } else {
            log.error(logTag, "tryToConnect invalid parameter");
        }
        return result;
    }

    /**
     * Calls onSyncing on each listener in the order they were added.
     */
    final void notifySyncListeners() {
        for (NabSyncListener syncListener : syncListeners) {
            log.debug(logTag, "notifySyncListener : send syncing");
            syncListener.onSyncing();
        }
    }
}
