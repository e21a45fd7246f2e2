package com.minonia.syncdrive.android.nab;

/**
 * Told when a contacts sync is running.
 */
public interface NabSyncListener {
    void onSyncing();
}
