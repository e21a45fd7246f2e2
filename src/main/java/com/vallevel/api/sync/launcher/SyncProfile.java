package com.vallevel.api.sync.launcher;

/**
 * What a sync does: SYNC sends the device's contacts to the server, RESTORE writes the server's back.
 */
public enum SyncProfile {
    SYNC, RESTORE
}
