/*
 * Runs one NAB action against the sync service on a background thread and reports the outcome to a
 * NabResultHandler. The task first waits briefly for login. It then connects a proxy and its sync
 * service, and dispatches on the action to produce an OperationResult. onPostExecute delivers any
 * result that is ready at once. For calls that received this task as their IOperationObserver,
 * onEnd handles the later outcome. Both paths read and write the manager's package-private state:
 * syncing, battery-suspension flags, retry counters, cached sync informations and the contact
 * observer. The proxy is released by whichever of onPostExecute or onEnd finishes the operation.
 */
package com.minonia.syncdrive.android.nab;

import android.os.AsyncTask;

import com.bridato.syncdrive.android.model.nab.NabResultHandler;
import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.bridato.syncdrive.android.model.nab.util.NabActions;
import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.NabAccount;
import com.minonia.syncdrive.android.nab.api.NabSyncInformations;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.minonia.syncdrive.android.nab.api.SynchronizationApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NabSyncManager$WsgServiceAsyncTask extends AsyncTask<String, Void, OperationResult> implements
        IOperationObserver {
    /**
     * Back-reference whose fields are changed both from the background thread in performOperation
     * and from the callbacks.
     */
    final NabSyncManager manager;
    private NabActions actions;
    private Map<String, Object> params;
    private NabResultHandler handler;
    /**
     * Kept as a field, not a local, so that onEnd can release the proxy after performOperation has
     * returned.
     */
    private NabProxy nabProxy;

    public NabSyncManager$WsgServiceAsyncTask(NabSyncManager manager, NabActions action,
            Map<String, Object> params, NabResultHandler handler) {
        this.manager = manager;
        this.actions = action;
        this.params = params;
        this.handler = handler;

        // Actions started by the battery callbacks and by cancel pass null params. An empty map
        // keeps later params lookups, and the GET_CONTACT_COUNT success callback, working on a
        // map.
        if (this.params == null) {
            this.params = new HashMap<String, Object>();
        }
    }

    /**
     * Blocking body of doInBackground. Every connection or authentication failure yields result
     * code 3. It returns null only for a full GET_SYNC_INFORMATIONS request, or for an action with
     * no case here, which leaves reporting to onEnd.
     */
    private OperationResult performOperation() {
        OperationResult result = null;
        SynchronizationApi service = null;
        // Registers the manager for the auth callback and waits up to 5 seconds; wakeWaiters
        // ends the wait early. After a timeout the isAuthenticated check decides.
        if (!manager.nabManager.isLoggedIn()) {
            manager.nabManager.addAuthListener(manager);
            // wait for the authentication, at most 5 seconds
            synchronized (manager.lock) {
                try {
                    manager.lock.wait(5000);
                } catch (InterruptedException e) {
                    manager.log.debug(NabSyncManager.logTag, "waitAuthentication", e);
                }
            }
        }

        // Reached either after login or when the wait ends. Without authentication, no proxy is
        // created, so releaseProxy later has nothing to release.
        if (!manager.nabManager.isAuthenticated()) {
            result = new OperationResult();
            result.setResultCode(3);
        } else {
            nabProxy = manager.nabManager.createProxy();
            // The manager's tryToConnect can block this thread for up to 10 seconds. Connecting
            // happens in two stages: the proxy to the service here, then the sync service itself
            // below.
            if (!manager.tryToConnect(nabProxy)) {
                manager.log.error(NabSyncManager.logTag, "cannot connect to the nab service");
                result = new OperationResult();
                result.setResultCode(3);
            } else {
                try {
                    service = nabProxy.getSyncService();
                    if (!service.tryToConnect()) {
                        manager.log.error(NabSyncManager.logTag, "cannot connect to the nab Sync");
                        result = new OperationResult();
                        result.setResultCode(3);
                    } else {
                        boolean syncManagerInitiation = false;
                        switch (actions) {
                        case SYNCHRONIZE: {
                            // A null externalBattery means no battery gating. When the battery is
                            // not ok, the sync is not started, code 8 is returned and
                            // syncManagerInitiation stays false.
                            if (manager.externalBattery != null && !manager.externalBattery.isOk()) {
                                result = new OperationResult();
                                result.setResultCode(8);
                            }
                            else{
                                // The immediate result goes to onPostExecute. The final outcome of
                                // the sync reaches onEnd through this observer.
                                result = service.initiateSyncNow(params, null, this);
                                syncManagerInitiation = true;
                            }
                            break;
                        }
                        case CANCEL_SYNC:
                            // Returns a fresh OperationResult with no code or data set, so the
                            // handler sees whatever code OperationResult holds by default.
                            service.cancelOngoingSyncOp();
                            result = new OperationResult();
                            break;
                        case GET_SYNC_ACCOUNT: {
                            Map<String, Object> firstExtra;
                            List<NabAccount> accounts = service.getSyncAccounts();
                            if (accounts != null) {
                                firstExtra = new HashMap<String, Object>();
                                // Uses the same "nab_accounts" key that SET_SYNC_ACCOUNT reads
                                // from params.
                                firstExtra.put("nab_accounts", accounts);
                                result = new OperationResult();
                                result.setData(firstExtra);
                            } else {
                                // A missing account list is reported as a failure.
                                result = new OperationResult();
                                result.setResultCode(3);
                            }
                            break;
                        }
                        case SET_SYNC_ACCOUNT:
                            result = service.setSyncAccounts(
                                    (List<NabAccount>) params.get("nab_accounts"), this);
                            // A null return is replaced with an empty result. That way
                            // onPostExecute still reports this action and releases the proxy right
                            // away.
                            if (result == null) {
                                result = new OperationResult();
                            }
                            break;
                        case GET_SYNC_INFORMATIONS: {
                            // Cache path: while a sync is running, or when contacts have not
                            // changed since the last reset, the stored manager.syncInformations is
                            // returned and the service is not called.
                            if (manager.syncing || !manager.contactObserver.isChanged()) {
                                manager.log.debug(NabSyncManager.logTag, "GET_SYNC_INFORMATIONS taken in the cache");
                                HashMap<String, Object> bundle = new HashMap<String, Object>();
                                bundle.put("nab_sync_informations", manager.syncInformations);
                                result = new OperationResult();
                                result.setData(bundle);
                            } else {
                                // Reset before fetching so that contact changes made after this
                                // point mark the cache stale again.
                                manager.contactObserver.reset();
                                service.retrieveSyncInformations(this, (Boolean)params.get("nab_sync_informations_full"));
                                // Partial request: the cached data is returned now, and the
                                // refreshed data later reaches onEnd, which stores it. Full
                                // request: returning null makes onPostExecute skip the handler and
                                // keep the proxy, so onEnd does both.
                                if (!(Boolean)params.get("nab_sync_informations_full")) {
                                    manager.log.debug(NabSyncManager.logTag, "GET_SYNC_INFORMATIONS partially taken in the cache");
                                    HashMap<String, Object> bundle = new HashMap<String, Object>();
                                    bundle.put("nab_sync_informations", manager.syncInformations);
                                    result = new OperationResult();
                                    result.setData(bundle);
                                } else {
                                    return null;
                                }
                            }
                            break;
                        }
                        case SET_AUTO_SYNC:
                            service.setAutoSync(
                                    (Boolean) params.get("nab_auto_sync"), this);
                            // The result is returned immediately, so onPostExecute answers the
                            // handler and clears it. A later onEnd for this action therefore only
                            // clears fields.
                            result = new OperationResult();
                            break;
                        case GET_AUTO_SYNC: {
                            boolean isAutoSync = service.isAutoSyncEnabled();
                            Map<String, Object> firstExtra = new HashMap<String, Object>();
                            firstExtra.put("nab_auto_sync", isAutoSync);
                            result = new OperationResult();
                            result.setData(firstExtra);
                            break;
                        }
                        case SET_NETWORK: {
                            service.setNetWork((Boolean) params.get("nab_only_wifi"));
                            result = new OperationResult();
                            break;
                        }
                        case SET_ALLOW_ROAMING: {
                            service.setAllowRoaming((Boolean) params.get("nab_allow_roaming"));
                            result = new OperationResult();
                            break;
                        }
                        case BATTERY_LOW:
                            // Live state is re-read from the service so the suspend decisions
                            // below use current values, not the manager's cached flags.
                            manager.autoSync = service.isAutoSyncEnabled();
                            manager.syncing = service.isSyncing();
                            manager.log.debug(NabSyncManager.logTag, "BATTERY_LOW mAutoSync" + manager.autoSync + " mSyncing " + manager.syncing);
                            // The order matters. cancelSyncInternal runs while
                            // syncSuspendedBattery is still false, so it issues a real
                            // CANCEL_SYNC. If the flag were set first, the cancel would take the
                            // suspended branch and only set forceNewSync.
                            if (manager.syncing) {
                                manager.cancelSyncInternal();
                                manager.syncSuspendedBattery = true;
                            }
                            // autoSyncSuspended records that this battery event turned auto-sync
                            // off, so BATTERY_OK re-enables it only in that case. setAutoSync
                            // starts another task.
                            manager.autoSyncSuspended = false;
                            if(manager.autoSync){
                                manager.autoSyncSuspended = true;
                                manager.setAutoSync(false, null);
                            }
                            result = new OperationResult();
                            break;
                        case BATTERY_OK:
                            manager.autoSync = service.isAutoSyncEnabled();
                            manager.syncing = service.isSyncing();
                            manager.log.debug(NabSyncManager.logTag, "BATTERY_OK mAutoSync" + manager.autoSync + " mSyncing " + manager.syncing + " _syncSuspendedBattery " + manager.syncSuspendedBattery);
                            // A sync is resumed only if low battery stopped it and nothing is
                            // running now. Clearing forceNewSync makes synchronize send
                            // resume-last-sync=true and new-sync=false.
                            if(manager.syncSuspendedBattery && !manager.syncing){
                                manager.forceNewSync = false;
                                manager.setSyncing(true);
                                manager.synchronize(null, null);
                                manager.notifySyncListeners();
                            }
                            result = new OperationResult();
                            // Cleared for every BATTERY_OK, including when a sync is already
                            // running and no resume was started.
                            manager.syncSuspendedBattery = false;
                            // Auto-sync is restored only if this manager suspended it and it is
                            // still off, so a user who re-enabled it meanwhile does not trigger a
                            // second call.
                            if(manager.autoSyncSuspended && !manager.autoSync){
                                manager.autoSyncSuspended = false;
                                manager.setAutoSync(true, null);
                            }
                            break;
                        default:
                            break;
                        }

                        // The syncing flag is set only when the service accepted a sync
                        // initiation, not for the battery refusal.
                        if (syncManagerInitiation) {
                            manager.setSyncing(true);
                        }
                    }
                } catch (NabException e) {
                    // Any NabException from the service calls becomes code 3. A result that a case
                    // had already built is reused, and its code is overwritten.
                    manager.log.error(NabSyncManager.logTag, "Operation Result Code %d", e.getErrorCode(), e);
                    if (result == null) {
                        result = new OperationResult();
                    }
                    result.setResultCode(3);
                }
            }
        }

        return result;
    }

    @Override
    protected OperationResult doInBackground(String... args) {
        return performOperation();
    }

    /**
     * Nulling the field makes a second call, from onPostExecute and then onEnd, do nothing.
     */
    private void releaseProxy() {
        if (nabProxy != null) {
            nabProxy.release();
            nabProxy = null;
        }
    }

    /**
     * Runs on the main thread. A non-null result, or a contact count request, releases the proxy
     * and drops the handler; otherwise onEnd does both.
     */
    @Override
    protected void onPostExecute(OperationResult result) {
        if (handler != null) {
            try {
                switch (actions) {
                // For GET_CONTACT_COUNT the handler gets success with the request params, whatever
                // performOperation returned.
                case GET_CONTACT_COUNT:
                    handler.onNabCallSuccess(actions, params);
                    break;
                default: {
                    // A null result means the outcome is still pending, so no callback is made
                    // here and onEnd is left to report.
                    if (result != null) {
                        manager.log.debug(NabSyncManager.logTag, "Operation Result Code %d", result.getResultCode());
                        manager.log.debug(NabSyncManager.logTag, "OperationResult : %s", result.getData());
                        if (result.getResultCode() == 0) {
                            handler.onNabCallSuccess(actions, (Map<String, Object>) result.getData());
                            // Keeps the manager's syncing flag in line with the reported outcome.
                            // For example, a battery refusal (code 8) sets it to false.
                            if (actions == NabActions.SYNCHRONIZE) {
                                manager.setSyncing(true);
                            }
                        } else {
                            handler.onNabCallFail(new NabException(result.getResultCode()));
                            if (actions == NabActions.SYNCHRONIZE) {
                                manager.setSyncing(false);
                            }
                        }
                    }
                    break;
                }
                }
            } catch (Exception e) {
                manager.log.debug(NabSyncManager.logTag, "onPostExecute", e);
            }
        }

        // Example: a full GET_SYNC_INFORMATIONS returns null, so the handler and proxy are kept
        // here for onEnd. Every other returned result ends the task now.
        if (result != null || actions == NabActions.GET_CONTACT_COUNT) {
            handler = null;
            releaseProxy();
        }
    }

    /**
     * Final outcome for calls that were given this task as observer. It updates the cache and
     * retry counters, and for a sync may hand the same handler to a retry task instead of failing.
     */
    @Override
    public void onEnd(OperationResult result) {
        manager.log.debug(NabSyncManager.logTag, "onEnd : " + actions);
        
        if (handler != null) {
            try {

                switch (actions) {
                case SYNCHRONIZE:
                    // A null result produces no callback, but the proxy and handler are still
                    // released below.
                    if (result != null) {
                        manager.log.debug(NabSyncManager.logTag, "Sync Operation Result Code %d", result.getResultCode());

                        // Syncing is cleared for every non-null sync outcome, including those that
                        // go on to retry.
                        manager.setSyncing(false);

                        if (result.getResultCode() == 0) {
                            // A successful sync with data refreshes the cache and resets the
                            // contact observer. GET_SYNC_INFORMATIONS then serves this cache until
                            // contacts change.
                            if (result.getData() != null) {
                                manager.contactObserver.reset();
                                manager.syncInformations = (NabSyncInformations) ((Map) result.getData()).get(
                                        "nab_sync_informations");
                            }
                            handler.onNabCallSuccess(actions, (Map<String, Object>) result.getData());
                            // Success starts a fresh retry budget for both kinds of retry.
                            manager.tokenRetryCount = 0;
                            manager.invalidUrlRetryCount = 0;
                            manager.nabManager.getRemoteAccess().refreshActivity();
                            break;
                        }
                        // The counter increments before the check. Example: counts 1, 2 and 3 each
                        // start a retry; the fourth consecutive code 7 makes 4 > 3 and falls
                        // through to failure, which resets the counters.
                        if (result.getResultCode() == 7) {
                            manager.tokenRetryCount++;
                            if (manager.tokenRetryCount <= 3) {
                                // The break skips the counter reset and the fail callback. The new
                                // task holds its own reference to the handler, which this task
                                // drops below.
                                new SyncAndLoadTask(manager.nabManager, params, handler)
                                        .execute();
                                break;
                            }
                            manager.log.debug(NabSyncManager.logTag, "Sync Operation nb of token retries reached");
                        } else if(result.getResultCode() == 9) {
                            manager.invalidUrlRetryCount++;
                            if(manager.invalidUrlRetryCount <= 3){
                                manager.log.debug(NabSyncManager.logTag, "Sync Operation RESULT_INVALID_URL, complete the authentication");
                                new LoadUrlTask(manager.nabManager, params, handler)
                                        .execute();
                                break;
                            }
                        }
                        else if (result.getResultCode() == 2 && manager.syncSuspendedBattery) {
                            result.setResultCode(8);
                        }
                        // Reaching the failure path resets both counters, so the next sync starts
                        // with a full retry budget.
                        manager.tokenRetryCount = 0;
                        manager.invalidUrlRetryCount = 0;
                        handler.onNabCallFail(new NabException(result.getResultCode()));
                    }
                    break;
                default: {
                    if (result != null) {
                        manager.log.debug(NabSyncManager.logTag, "Operation Result Code %d", result.getResultCode());
                        manager.log.debug(NabSyncManager.logTag, "Operation Result Extra : %s", result.getData());
                        if (result.getResultCode() == 0) {
                            // Only GET_SYNC_INFORMATIONS outcomes update the cache on this path.
                            if(actions == NabActions.GET_SYNC_INFORMATIONS && result.getData() != null){
                                manager.contactObserver.reset();
                                manager.syncInformations = (NabSyncInformations) ((Map) result.getData()).get(
                                        "nab_sync_informations");
                            }
                            handler.onNabCallSuccess(actions, (Map<String, Object>) result.getData());
                        } else {
                            handler.onNabCallFail(new NabException(result.getResultCode()));
                        }
                    }
                    break;
                }
                }
            } catch (Exception e) {
                manager.log.debug(NabSyncManager.logTag, "onEnd", e);
            }
        }

        // Runs for every call. A repeated or late onEnd, after onPostExecute has already finished,
        // finds no handler and no proxy.
        releaseProxy();
        handler = null;
    }
}
