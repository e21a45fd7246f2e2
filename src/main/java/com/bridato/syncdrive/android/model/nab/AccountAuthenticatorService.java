/*
 * An Android Service whose onBind returns null, so no client can bind to it.
 */
package com.bridato.syncdrive.android.model.nab;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountAuthenticatorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
