/*
 * Holds the remote-access observers and gives each one every state reported.
 */
package com.vallevel.api.remotecontacts.impl;

import com.vallevel.api.remoteaccess.RemoteAccessObserver;
import com.vallevel.api.remoteaccess.RemoteAccessState;
import com.vallevel.api.remoteaccess.RemoteAccessStateKey;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of a DefaultRemoteAccess.
 */
class RemoteAccessObserverList extends CopyOnWriteArrayList<RemoteAccessObserver> {
    final void notifyState(RemoteAccessState state, Map<RemoteAccessStateKey, Object> properties) {
        // Iterates a snapshot, so observers may be removed during delivery. All observers get the
        // same map, and a throwing observer stops delivery to the rest.
        for (RemoteAccessObserver observer : this) {
            observer.onRemoteAccessState(state, properties);
        }
    }
}
