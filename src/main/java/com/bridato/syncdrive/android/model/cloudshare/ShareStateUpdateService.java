/*
 * A service that clients cannot bind to, because onBind returns null; it overrides nothing else.
 */
package com.bridato.syncdrive.android.model.cloudshare;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ShareStateUpdateService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
