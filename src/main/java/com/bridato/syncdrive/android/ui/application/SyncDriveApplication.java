package com.bridato.syncdrive.android.ui.application;

import android.app.Application;

import com.bridato.syncdrive.android.model.application.InjectedApplication;

/**
 * The Application the manifest names: creates the SyncDrive core, initializes it and hands injection on to its graph.
 */
public class SyncDriveApplication extends Application implements InjectedApplication {

    private static SyncDrive sSyncDrive;

    @Override
    public void onCreate() {
        super.onCreate();
        sSyncDrive = new SyncDrive();
        sSyncDrive.initialize(this);
    }

    @Override
    public void inject(Object object) {
        sSyncDrive.inject(object);
    }

    public static SyncDrive getComponent() {
        return sSyncDrive;
    }
}
