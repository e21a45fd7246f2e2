package com.vallevel.api.sync.launcher;

/**
 * Sync parameters: the transfer mode of manual and automatic syncs, and whether to sync while roaming.
 */
public enum SyncConfigKey {
    SYNC_TRANSFER_MODE, SYNC_TRANSFER_MODE_AUTO, SYNC_WHILE_ROAMING
}
