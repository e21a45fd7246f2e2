/*
 * A service whose onBind returns null, so it can be started but not bound.
 */
package com.bridato.syncdrive.android.model.util.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WaitForWifiService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
