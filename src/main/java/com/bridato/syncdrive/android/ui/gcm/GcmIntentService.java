/*
 * A Service that refuses binding: onBind returns null, so clients cannot bind to it and get no
 * IBinder.
 */
package com.bridato.syncdrive.android.ui.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GcmIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
