/*
 * A class whose constructor takes a migration listener, a log, a server message store and two
 * preference sources; it declares nothing else.
 */
package com.bridato.syncdrive.android.model.util.sync.mm;

import android.content.SharedPreferences;

import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

public class MMCountHandler {

    public MMCountHandler(MmSyncValueMigrationListener migrationListener, Log log, ServerMessageStore serverMessageStore,
            SharedPreferences preferences, PreferencesEndPoint preferencesEndPoint) {
    }
}
