package com.bridato.syncdrive.android.ui.permission.listeners;

import android.app.Activity;
import android.view.View;

import com.bridato.syncdrive.android.ui.application.SyncDrive;

/**
 * Leaves the application: every screen gets the exit broadcast and this one finishes.
 */
public class AppExitListener implements View.OnClickListener {

    private final Activity activity;

    public AppExitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SyncDrive.sendExitBroadcast(activity.getApplicationContext());
        activity.finish();
    }
}
