/*
 * Service that offers no binding: onBind returns null, so bound clients get no interface.
 */
package com.bridato.syncdrive.android.ui.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WipeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
