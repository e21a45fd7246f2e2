package com.bridato.syncdrive.android.ui.gui.dialogs;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Knows the started activity over which network-switch dialogs would show, and whether it wants
 * them.
 */
@Singleton
public class NetworkSwitchingDialogs {

    private Activity mActivity;
    private boolean mListenToWifi;

    @Inject
    public NetworkSwitchingDialogs() {
    }

    /**
     * The activity has started.
     */
    public synchronized void a(Activity activity, boolean listenToWifi) {
        mActivity = activity;
        mListenToWifi = listenToWifi;
    }

    /**
     * The activity has stopped.
     */
    public synchronized void a(Activity activity) {
        if (mActivity == activity) {
            mActivity = null;
            mListenToWifi = false;
        }
    }

    public void register() {
    }

    public synchronized void unregister() {
        mActivity = null;
        mListenToWifi = false;
    }
}
