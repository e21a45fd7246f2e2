package com.vallevel.api.remoteaccess;

/**
 * API of the remote access to the server's contacts.
 */
public interface RemoteAccess {
    void registerObserver(RemoteAccessObserver observer) throws RemoteAccessException;

    void unregisterObserver(RemoteAccessObserver observer) throws RemoteAccessException;

    void refreshContactsActivity();
}
