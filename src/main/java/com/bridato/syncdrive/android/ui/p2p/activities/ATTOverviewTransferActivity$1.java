/*
 * Handles a click on the first option of the overview screen. Nothing happens unless
 * validateRimWifiState passes. The handler then sets the shared static option flags so that only
 * the first is true. If runtime permissions are enabled and the server permissions are missing, it
 * opens the permission screen. Otherwise it starts pairing setup and a content scan, then
 * broadcasts event 4.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.view.View;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;

class ATTOverviewTransferActivity$1 implements View.OnClickListener {
    final ATTOverviewTransferActivity activity;

    ATTOverviewTransferActivity$1(ATTOverviewTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.validateRimWifiState()) {
            ATTOverviewTransferActivity.secondOptionSelected = false;
            ATTOverviewTransferActivity.firstOptionSelected = true;
            // The permission screen opens only when both conditions hold. Its result comes back to
            // onActivityResult with request code 6, which runs the same three steps as the else
            // branch once the server permissions are granted.
            if (this.activity.mApiConfigManager.isRuntimePermissionsEnabled() && !this.activity.mPermissionManager.hasPermissions(this.activity, PermissionConstant.SERVER_PERMISSIONS)) {
                this.activity.mActivityLauncher.launchPermissionActivity(this.activity, 6, 1, true);
            } else {
                // initStartup runs before startContentScan, matching the order in the code-6
                // branch of onActivityResult.
                this.activity.initStartup();
                this.activity.startContentScan();
                MctUpdateBroadcast.sendMctEvent(this.activity.getApplicationContext(), 4, null, null, null);
            }
        }
    }
}
