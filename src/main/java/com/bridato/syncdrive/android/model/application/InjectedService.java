package com.bridato.syncdrive.android.model.application;

import android.app.Service;

/**
 * A service that asks the application to inject it when it is created.
 */
public abstract class InjectedService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        ((InjectedApplication) getApplication()).inject(this);
    }
}
