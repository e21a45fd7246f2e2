/*
 * Sends every request as an Intent, carrying a command string, to the core service's sync manager.
 * Readings and settings go through the shared get and set key-value commands, with values sent as
 * Serializable copies. Most calls first require the connection opened by ApiConnection to be
 * marked connected. Sync events come back through onReceiveEvent and are handed to the registered
 * observers.
 */
package com.vallevel.api.sync.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallevel.api.ApiInstanceKey;
import com.vallevel.api.impl.BAbstractApiInstance;
import com.vallevel.api.impl.IReceiverEvent;
import com.vallevel.service.DeviceServiceApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * API instance of the sync: starts and stops syncs on the core service, reads and writes its sync
 * settings and history, and passes its sync events to the observers.
 */
public class SyncLauncher extends BAbstractApiInstance implements IReceiverEvent {
    /**
     * Every command in this class is addressed to this manager name.
     */
    private static final String MANAGER = "SyncManager";
    /**
     * Copy-on-write, so onReceiveEvent can iterate while other threads register or unregister
     * observers.
     */
    private final List<SyncObserver> observers = new CopyOnWriteArrayList<SyncObserver>();

    @Override
    public final void init(Context context, int flags) {
        // Kept for every later call to the core service.
        this.context = context;
    }

    @Override
    public final ApiInstanceKey getApiInstanceKey() {
        return ApiInstanceKey.SYNC;
    }

    @Override
    protected final void close() {
        // Later calls that check the connection then throw code 5. Clearing the list stops event
        // delivery to old observers.
        connection.connected = false;
        observers.clear();
    }

    public final void startSync(SyncProfile profile, boolean fromAlarm, boolean manualStartConfirmed,
            boolean resumeLastSync, boolean newSync) throws SyncException {
        checkConnected();
        // Sent with sendCommand rather than call, and nothing is read back. The profile and the
        // four flags travel as Intent extras.
        DeviceServiceApi.sendCommand(context, MANAGER, command("sync_cmd_START").putExtra("sync_profile", profile)
                .putExtra("sync_from_alarm", fromAlarm).putExtra("sync_manual_start_confirmed", manualStartConfirmed)
                .putExtra("sync_resume_last_sync", resumeLastSync).putExtra("sync_new_sync", newSync));
    }

    public final void stopSync(boolean immediately) {
        // Unlike startSync, no connection check is made here.
        DeviceServiceApi.call(context, MANAGER, command("sync_cmd_STOP"));
    }

    public final boolean isSyncing() {
        Boolean syncing = (Boolean) get("syncing");
        // No answer, or an unset key, reads as not syncing.
        return syncing != null && syncing;
    }

    public final SyncHistoryList getHistory() {
        // A null answer becomes an empty list through the SyncHistoryList constructor.
        return new SyncHistoryList((List<SyncHistory>) get("history"));
    }

    /**
     * The map is copied into a HashMap so that a Serializable value is sent. A null map throws
     * NullPointerException from the HashMap constructor.
     */
    public final void setHttpHeaders(Map<String, String> headers) {
        set("headers", new HashMap<String, String>(headers));
    }

    public final List<SyncAccount> getContactSyncAccounts() {
        // Unlike getHistory, this has no default: it returns null when the manager gives no value.
        return (List<SyncAccount>) get("accounts");
    }

    public final void setContactSyncAccounts(List<SyncAccount> accounts) throws SyncException {
        checkConnected();
        set("accounts", new ArrayList<SyncAccount>(accounts));
    }

    public final Map<SyncConfigKey, Object> getSyncParameters() throws SyncException {
        checkConnected();
        Map<SyncConfigKey, Object> parameters = (Map<SyncConfigKey, Object>) get("parameters");
        // A missing answer yields a new empty map. Changes to that map are not stored unless it is
        // passed to setSyncParameters.
        return parameters != null ? parameters : new HashMap<SyncConfigKey, Object>();
    }

    public final void setSyncParameters(Map<SyncConfigKey, Object> parameters) throws SyncException {
        checkConnected();
        set("parameters", new HashMap<SyncConfigKey, Object>(parameters));
    }

    /**
     * Returns null for a database that was never registered.
     */
    public final Map<SyncDatabaseConfigKey, Object> getDataBaseConfiguration(SyncDatabase database) throws SyncException {
        checkConnected();
        // The key comes from the enum name, for example CONTACT gives "database.CONTACT", the same
        // key registerDatabase writes.
        return (Map<SyncDatabaseConfigKey, Object>) get("database." + database);
    }

    public final void registerDatabase(SyncDatabase database, Map<SyncDatabaseConfigKey, Object> configuration)
            throws SyncException {
        // Checked before the copy, so a disconnected call throws code 5 even when the
        // configuration is null.
        checkConnected();
        set("database." + database, new HashMap<SyncDatabaseConfigKey, Object>(configuration));
    }

    /**
     * The observer is told, from another thread, whether the sync manager can be reached.
     */
    public final void registerServiceObserver(final SyncServiceObserver observer) throws SyncException {
        if (observer == null) {
            throw new SyncException(3);
        }
        // The observer is not kept. It is answered once, on a new thread, with the state at the
        // moment that thread runs. Before open, connection is null and the answer is false.
        new Thread(new Runnable() {
            @Override
            public void run() {
                observer.onServiceState(connection != null && connection.connected);
            }
        }).start();
    }

    public final void registerSyncObserver(SyncObserver observer) throws SyncException {
        if (observer == null) {
            throw new SyncException(3);
        }
        // Duplicates are allowed. An observer added twice gets each event twice, and each
        // unregister removes only one entry.
        observers.add(observer);
    }

    public final void unregisterSyncObserver(SyncObserver observer) throws SyncException {
        // An observer that is null or not registered is reported as code 4.
        if (!observers.remove(observer)) {
            throw new SyncException(4);
        }
    }

    @Override
    public final void onReceiveEvent(Intent intent) {
        SyncState state = (SyncState) intent.getSerializableExtra("sync_state");
        // Intents without a sync state are ignored.
        if (state == null) {
            return;
        }
        Map<SyncStateKey, Object> properties = new HashMap<SyncStateKey, Object>();
        // ERROR_CODE is always present, but its value is null when the intent has no return code.
        // One map is shared by all observers.
        properties.put(SyncStateKey.ERROR_CODE, intent.getSerializableExtra("sync_retcode"));
        for (SyncObserver observer : observers) {
            observer.onSyncState(state, properties);
        }
    }

    private void checkConnected() throws SyncException {
        // Connection is null until ApiConnection.open has run.
        if (connection == null || !connection.connected) {
            throw new SyncException(5);
        }
    }

    private Object get(String key) {
        Bundle answer = DeviceServiceApi.call(context, MANAGER, command("sync_cmd_GET").putExtra("sync_key", key));
        // A missing Bundle becomes null, so each getter has to handle null.
        return answer != null ? answer.getSerializable("sync_value") : null;
    }

    private void set(String key, Serializable value) {
        // The manager's answer is ignored, so a failed write is not reported to the caller.
        DeviceServiceApi.call(context, MANAGER, command("sync_cmd_SET").putExtra("sync_key", key).putExtra("sync_value", value));
    }

    private static Intent command(String command) {
        // The manager reads the command from this extra; further parameters are added as extras by
        // each caller.
        return new Intent().putExtra("com.vallevel.service.command", command);
    }
}
