package com.vallevel.api.sync.launcher;

/**
 * Keys of a sync event's properties.
 */
public enum SyncStateKey {
    ERROR_CODE
}
