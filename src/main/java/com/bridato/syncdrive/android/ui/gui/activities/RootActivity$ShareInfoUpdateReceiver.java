/*
 * A broadcast receiver bound to one RootActivity that listens for the share-info update action and
 * forwards the intent extras to the activity's onShareInfoUpdated hook. It acts only while the
 * activity is resumed and SMS backup is enabled. When count badges are shown, it refreshes the
 * sliding menu first.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

class RootActivity$ShareInfoUpdateReceiver extends BroadcastReceiver {

    final RootActivity mActivity;

    public RootActivity$ShareInfoUpdateReceiver(final RootActivity activity) {
        mActivity = activity;
        // The action is the package name plus a fixed suffix; for example, package a.b gives
        // a.b.SHARE_INFO_UPDATED.
        String action = String.format("%s.%s",
                activity.mPackageNameHelper.getPackageName(),"SHARE_INFO_UPDATED");
        final IntentFilter intentFilter = new IntentFilter(action);
        try {
            activity.registerReceiver(this, intentFilter);
            activity.mLog.d("RootActivity", "ShareInfoUpdateReceiver registered for action: %s",action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void unregister() {
        try {
            mActivity.unregisterReceiver(this);
            mActivity.mLog.d("RootActivity", "ShareInfoUpdateReceiver unregistered");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts arriving while the activity is paused are dropped, not queued, and a null
        // intent or missing extras is ignored as well.
        if (mActivity.mIsResumed) {
            if (mActivity.mApiConfigManager.isSmsBackupEnabled()) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras != null){
                    if (mActivity.isNewItemsCountBadgesVisibleOnSlidingMenu()) {
                        mActivity.refreshSlidingMenu();
                    }
                    mActivity.onShareInfoUpdated(extras);
                }
            }
        }
    }
}
