package com.vallevel.api.sync.launcher;

/**
 * The databases the sync handles.
 */
public enum SyncDatabase {
    CONTACT
}
