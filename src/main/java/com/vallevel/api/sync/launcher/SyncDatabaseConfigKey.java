package com.vallevel.api.sync.launcher;

/**
 * Settings of a registered database.
 */
public enum SyncDatabaseConfigKey {
    ENABLE_AUTO_SYNC
}
