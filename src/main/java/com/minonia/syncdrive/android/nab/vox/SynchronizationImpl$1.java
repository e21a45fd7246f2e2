/*
 * Sync-service observer that records the sync manager's connection state on its
 * SynchronizationImpl and wakes every thread waiting on that object's lock.
 */
package com.minonia.syncdrive.android.nab.vox;

import com.vallevel.api.sync.launcher.SyncServiceObserver;

/**
 * Wakes tryToConnect with the state of the sync manager.
 */
class SynchronizationImpl$1 implements SyncServiceObserver {
    final SynchronizationImpl owner;

    SynchronizationImpl$1(SynchronizationImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceState(boolean connected) {
        synchronized (owner.lock) {
            owner.connected = connected;
            owner.lock.notifyAll();
        }
    }
}
