package com.vallevel.api.sync.launcher;

/**
 * The sync step an event reports.
 */
public enum SyncState {
    START_SYNC, END_SYNC, SUSPENDED
}
