/*
 * Starts and stops one service through the intent passed at construction. The data storage,
 * preferences, file factory and property listener are accepted but not kept.
 */
package com.minonia.cloudshare;

import android.content.Context;
import android.content.Intent;

import com.bridato.syncdrive.android.ui.application.CloudSharePropertyListener;
import com.minonia.storage.DataStorage;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

/** Keeps the cloud shares' state up to date through the update service its intent names. */
public class ShareStateManager {

    private static final String TAG = "ShareStateManager";
    private final Log log;
    private final Context context;
    private final Intent updateServiceIntent;

    public ShareStateManager(Log log, Context context, DataStorage dataStorage, PreferencesEndPoint preferencesEndPoint,
            FileFactory fileFactory, CloudSharePropertyListener cloudSharePropertyListener, Intent updateServiceIntent) {
        this.log = log;
        this.context = context;
        this.updateServiceIntent = updateServiceIntent;
    }

    public void startShareInfoUpdates() {
        log.d(TAG, "startShareInfoUpdates");
        // Calling this again while the service runs delivers the intent to the same service once
        // more; it does not create a second one.
        context.startService(updateServiceIntent);
    }

    public void reset() {
        // The service is stopped with the same intent it was started with. If it is not running,
        // stopService only returns false.
        context.stopService(updateServiceIntent);
    }
}
