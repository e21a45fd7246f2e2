/*
 * Handles the second-option click on the intro screen. It sets the shared second-option flag. If
 * permissions are not required or the client set is held, resource flag l chooses the path. When l
 * is false, the handler broadcasts event 3 and opens pairing at once. When l is true, it shows a
 * progress dialog and posts the scope-check task. Missing permissions are requested with code 7.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.res.Resources;
import android.os.Handler;
import android.view.View;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.ui.R;

class ClientContentTransferIntro$2 implements View.OnClickListener {
    final ClientContentTransferIntro intro;

    ClientContentTransferIntro$2(ClientContentTransferIntro intro) {
        this.intro = intro;
    }

    @Override
    public void onClick(View v) {
        ATTOverviewTransferActivity.secondOptionSelected = true;
        if (!this.intro.mApiConfigManager.isRuntimePermissionsEnabled() || this.intro.mPermissionManager.hasPermissions(this.intro, PermissionConstant.CLIENT_PERMISSIONS)) {
            Resources fr = this.intro.getResources();
            if (!Boolean.valueOf(fr.getBoolean(R.bool.l))) {
                MctUpdateBroadcast.sendMctEvent(this.intro.getApplicationContext(), 3, null, null, null);
                this.intro.launchClientPairingScreen();
                return;
            }
            this.intro.showProgressDialogRes(R.string.ud);
            // A Handler created without arguments uses the current thread's looper, so the task
            // runs on the click's UI thread after 250 ms. The delay gives the progress dialog just
            // shown a chance to draw before the work starts on that same thread.
            new Handler().postDelayed(new ClientContentTransferIntro$2$1(this, fr), 250L);
            return;
        }
        this.intro.mActivityLauncher.launchPermissionActivity(this.intro, 7, 1, true);
    }
}
