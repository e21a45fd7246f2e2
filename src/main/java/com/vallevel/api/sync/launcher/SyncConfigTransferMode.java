package com.vallevel.api.sync.launcher;

/**
 * Networks a sync may use.
 */
public enum SyncConfigTransferMode {
    SYNC_TRANSFER_MODE_ALL, SYNC_TRANSFER_MODE_WIFI
}
