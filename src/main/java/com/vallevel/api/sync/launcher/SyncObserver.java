package com.vallevel.api.sync.launcher;

import java.util.Map;

/**
 * Told of each step of a sync.
 */
public interface SyncObserver {
    void onSyncState(SyncState state, Map<SyncStateKey, Object> property);
}
