/*
 * A service with no behaviour of its own; because onBind returns null, clients cannot bind to it.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MctTermsOfService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
