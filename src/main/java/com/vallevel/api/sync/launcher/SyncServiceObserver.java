package com.vallevel.api.sync.launcher;

/**
 * Told whether the core service's sync manager can be reached.
 */
public interface SyncServiceObserver {
    void onServiceState(boolean connected);
}
