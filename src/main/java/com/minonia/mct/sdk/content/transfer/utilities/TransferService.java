/*
 * Bound service that gives every client the same binder, built once per instance by a
 * ServiceWrapper, and pauses all transfers when destroyed.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class TransferService extends Service {
    private final IBinder binder = new ServiceWrapper(this).binder;

    public TransferService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The cast requires the binder to implement TransferServiceRemoteInterface; a
        // RemoteException is logged and destruction continues.
        try {
            ((TransferServiceRemoteInterface)binder).pauseAll();

        } catch(RemoteException e) {
            Log.e("TransferService", "stopServer()", e);
        }

        super.onDestroy();
    }
}
