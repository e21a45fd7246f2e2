/*
 * A service whose onBind returns null, so clients cannot bind to it.
 */
package com.bridato.syncdrive.android.model.util.sync.dv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
