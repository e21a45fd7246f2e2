package com.bridato.syncdrive.android.ui.p2p.activities;

import android.view.View;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.ui.R;

/**
 * Handles the first-option click on the intro screen. It sets the shared first-option flag without
 * clearing the second. When permissions are not required or the server set is held, it broadcasts
 * event 4, starts pairing if resource flag N is true, and starts a content scan. Otherwise it
 * requests permissions with code 6.
 */
class ClientContentTransferIntro$1 implements View.OnClickListener {
    final ClientContentTransferIntro intro;

    ClientContentTransferIntro$1(ClientContentTransferIntro intro) {
        this.intro = intro;
    }

    @Override
    public void onClick(View v) {
        ATTOverviewTransferActivity.firstOptionSelected = true;
        // The condition is true when runtime permissions are disabled or the server permissions
        // are already held. In either case the permission screen is skipped.
        if (!this.intro.mApiConfigManager.isRuntimePermissionsEnabled() || this.intro.mPermissionManager.hasPermissions(this.intro, PermissionConstant.SERVER_PERMISSIONS)) {
            MctUpdateBroadcast.sendMctEvent(this.intro.getApplicationContext(), 4, null, null, null);
            if (this.intro.getResources().getBoolean(R.bool.N)) {
                this.intro.startPairing("server.screen");
            }
            this.intro.startContentScan();
            return;
        }
        // The intro's onActivityResult handles code 6 by checking the transfer permissions.
        this.intro.mActivityLauncher.launchPermissionActivity(this.intro, 6, 1, true);
    }
}
