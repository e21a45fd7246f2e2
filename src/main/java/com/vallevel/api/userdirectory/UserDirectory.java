/*
 * Wraps the user-directory operations as commands to a core service and passes the service's
 * answers on to observers. Each operation becomes a bare Intent whose command extra names it, and
 * DeviceServiceApi delivers it to the manager named by MANAGER. send refuses to do this when the
 * inherited connection is missing or not connected. Answers arrive later in onReceiveEvent, which
 * turns the state, return code and optional storage extras into a property map for every
 * registered observer. init must run first, since every command and query passes the stored
 * context, and close ends delivery by dropping all observers.
 */
package com.vallevel.api.userdirectory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallevel.api.ApiInstanceKey;
import com.vallevel.api.impl.BAbstractApiInstance;
import com.vallevel.api.impl.IReceiverEvent;
import com.vallevel.service.DeviceServiceApi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * API instance of the user directory: the account on the address-book server. Each call is a command to
 * the core service, answered by an event to the observers.
 */
public class UserDirectory extends BAbstractApiInstance implements IReceiverEvent {
    private static final String MANAGER = "UserDirectoryManager";
    /**
     * A copy-on-write list lets onReceiveEvent iterate over a snapshot, so an observer may
     * register or unregister from inside onUserState. Duplicates are kept, so an observer added
     * twice hears each event twice.
     */
    private final List<UserDirectoryObserver> observers = new CopyOnWriteArrayList<UserDirectoryObserver>();

    @Override
    public final void init(Context context, int flags) {
        // Only the context is kept; flags are ignored.
        this.context = context;
    }

    @Override
    public final ApiInstanceKey getApiInstanceKey() {
        return ApiInstanceKey.USER_DIRECTORY;
    }

    @Override
    protected final void close() {
        // After close, send throws code 5, and events reach no observer until new ones register.
        connection.connected = false;
        observers.clear();
    }

    public final void registerObserver(UserDirectoryObserver observer) throws UserDirectoryException {
        if (observer == null) {
            throw new UserDirectoryException(3);
        }
        observers.add(observer);
    }

    public final void unregisterObserver(UserDirectoryObserver observer) throws UserDirectoryException {
        if (observer == null) {
            throw new UserDirectoryException(3);
        }
        // remove returns false for an observer never added or already removed, and that case
        // becomes code 4.
        if (!observers.remove(observer)) {
            throw new UserDirectoryException(4);
        }
    }

    public final void setAuthentication(Map<AccountParameterKey, Object> parameters) throws UserDirectoryException {
        if (parameters == null) {
            throw new UserDirectoryException(3);
        }
        // Copying into a HashMap gives putExtra a Serializable value, which a plain Map is not. It
        // also keeps later changes to the caller's map out of the command.
        send(command("userdirectory_cmd_SET_AUTHENTICATION").putExtra("userdirectory_parameters",
                new HashMap<AccountParameterKey, Object>(parameters)));
    }

    public final void login() throws UserDirectoryException {
        send(command("userdirectory_cmd_LOGIN"));
    }

    public final void logout() throws UserDirectoryException {
        send(command("userdirectory_cmd_LOGOUT"));
    }

    /**
     * Returns the storage last read from the server; with refresh, a RETRIEVE_STORAGE event brings the
     * server's current one.
     */
    public final Storage retrieveStorage(boolean refresh) {
        // GET_STORAGE is a direct call that returns the stored copy at once, and it is made even
        // without a connection. The refresh runs only when connected; otherwise it is skipped and
        // no exception is thrown.
        Bundle answer = DeviceServiceApi.call(context, MANAGER, command("userdirectory_cmd_GET_STORAGE"));
        if (refresh && connection != null && connection.connected) {
            DeviceServiceApi.sendCommand(context, MANAGER, command("userdirectory_cmd_RETRIEVE_STORAGE"));
        }
        return answer != null ? (Storage) answer.getSerializable("userdirectory_storage") : null;
    }

    private void send(Intent command) throws UserDirectoryException {
        if (connection == null || !connection.connected) {
            throw new UserDirectoryException(5);
        }
        DeviceServiceApi.sendCommand(context, MANAGER, command);
    }

    private static Intent command(String command) {
        return new Intent().putExtra("com.vallevel.service.command", command);
    }

    @Override
    public final void onReceiveEvent(Intent intent) {
        UserState state = (UserState) intent.getSerializableExtra("userdirectory_state");
        if (state == null) {
            return;
        }
        Map<UserStateKey, Object> properties = new HashMap<UserStateKey, Object>();
        // ERROR_CODE is always present and holds null when the event carries no return code.
        // STORAGE is added only when the event has one, so a missing key means the event carried
        // none.
        properties.put(UserStateKey.ERROR_CODE, intent.getSerializableExtra("userdirectory_retcode"));
        Serializable storage = intent.getSerializableExtra("userdirectory_storage");
        if (storage != null) {
            properties.put(UserStateKey.STORAGE, storage);
        }
        for (UserDirectoryObserver observer : observers) {
            observer.onUserState(state, properties);
        }
    }
}
