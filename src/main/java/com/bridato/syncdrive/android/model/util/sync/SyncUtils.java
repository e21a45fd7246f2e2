/*
 * Injectable helper with enums naming backup states and backup outcome reasons, plus checks of the
 * stored backup status.
 */
package com.bridato.syncdrive.android.model.util.sync;

import com.minonia.storage.preferences.PreferencesEndPoint;

import javax.inject.Inject;

public class SyncUtils {

    public enum BACKUP_STATE {
        STARTED, FINISHED, CANCELLED
    }

    public enum BACKUP_INFO {
        NONE, BATTERY_LOW, NO_WIFI, NO_WIFI_OR_MOBILE, NO_STORAGE, NO_DATA, NOT_ALLOWED_WHILE_ROAMING, NO_DATA_TYPES,
        WIFI_CANCELED, ABORT_SILENTLY
    }

    private final PreferencesEndPoint preferencesEndPoint;

    @Inject
    public SyncUtils(PreferencesEndPoint preferencesEndPoint) {
        this.preferencesEndPoint = preferencesEndPoint;
    }

    /** Status 1 in "backup_status" is a backup in progress. */
    public boolean isBackupInProgress() {
        // Reads the status through PreferencesEndPoint; any stored value other than 1 counts as
        // not in progress.
        return preferencesEndPoint.getInt("backup_status") == 1;
    }

    /** No backup service runs in this build. */
    public boolean isBackupRunning() {
        // Returns a constant false whatever the stored status is.
        return false;
    }
}
