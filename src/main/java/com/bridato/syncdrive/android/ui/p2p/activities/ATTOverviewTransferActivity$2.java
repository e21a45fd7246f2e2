/*
 * Handles a click on the second option of the overview screen. If validateRimWifiState passes, the
 * handler sets the shared static flags so that only the second is true. If runtime permissions are
 * enabled and the client permissions are missing, it requests them with request code 7. Otherwise
 * it opens the client pairing route and broadcasts event 3.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.view.View;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;

class ATTOverviewTransferActivity$2 implements View.OnClickListener {
    final ATTOverviewTransferActivity activity;

    ATTOverviewTransferActivity$2(ATTOverviewTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.validateRimWifiState()) {
            ATTOverviewTransferActivity.firstOptionSelected = false;
            ATTOverviewTransferActivity.secondOptionSelected = true;
            // Code 7 is handled in onActivityResult, which repeats these last two steps after the
            // client permissions are granted.
            if (this.activity.mApiConfigManager.isRuntimePermissionsEnabled() && !this.activity.mPermissionManager.hasPermissions(this.activity, PermissionConstant.CLIENT_PERMISSIONS)) {
                this.activity.mActivityLauncher.launchPermissionActivity(this.activity, 7, 1, true);
                // The early return keeps pairing and the event from running while the permission
                // screen is open.
                return;
            }
            this.activity.launchClientPairingScreen();
            MctUpdateBroadcast.sendMctEvent(this.activity.getApplicationContext(), 3, null, null, null);
        }
    }
}
