/*
 * A broadcast receiver bound to one RootActivity that registers itself for the application-exit
 * action when it is constructed. On receiving that action it finishes the activity and runs the
 * activity's exit handling. unregister detaches it, printing failures rather than throwing them.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class RootActivity$ApplicationExitEventReceiver extends BroadcastReceiver {

    final RootActivity mActivity;

    public RootActivity$ApplicationExitEventReceiver(final RootActivity activity) {
        mActivity = activity;

        final IntentFilter intentFilter = new IntentFilter("com.bridato.syncdrive.android.ui.ACTION_APPLICATION_EXIT");
        // A registration failure is swallowed, leaving the receiver built but not receiving
        // anything.
        try {
            activity.registerReceiver(this, intentFilter);
            activity.mLog.d("RootActivity", "ApplicationExitEventReceiver registered");
        } catch (Exception e) {
        }
    }

    public final void unregister() {
        try {
            mActivity.unregisterReceiver(this);
            mActivity.mLog.d("RootActivity", "ApplicationExitEventReceiver unregistered");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mActivity.finish();

        // The lock is on the class rather than the instance, so exit handling from several open
        // activities runs one at a time.
        synchronized (RootActivity.class) {
        	mActivity.onApplicationExitBroadcastReceived();
        }
    }
}
