package com.bridato.syncdrive.android.ui.gui.activities;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the resumed activity allows: connectivity warnings, and whether it is a transfer screen.
 */
@Singleton
public class ActivityRuntimeState {

    private boolean mAllowConnectivityWarnings = true;
    private boolean mInMctActivity;

    @Inject
    public ActivityRuntimeState() {
    }

    public synchronized void setAllowConnectivityWarnings(Activity activity, boolean allow) {
        mAllowConnectivityWarnings = allow;
    }

    public synchronized void setInMctActivity(Activity activity, boolean inMctActivity) {
        mInMctActivity = inMctActivity;
    }

    /**
     * Whether a connectivity warning may be shown over the resumed activity.
     */
    public synchronized boolean a() {
        return mAllowConnectivityWarnings && !mInMctActivity;
    }

    public synchronized boolean isActivityRunning() {
        return mInMctActivity;
    }
}
