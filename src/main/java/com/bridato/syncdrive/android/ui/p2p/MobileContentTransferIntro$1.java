/*
 * Click handler for the intro's old-device button. It records that the first option was chosen,
 * then checks permissions. When runtime permissions are enabled and the old-device permissions are
 * missing, it launches the permission screen with 6, the request code that onActivityResult checks
 * for this path. Otherwise it starts the content scan and broadcasts event 4.
 */
package com.bridato.syncdrive.android.ui.p2p;

import android.view.View;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.ui.p2p.activities.ATTOverviewTransferActivity;

class MobileContentTransferIntro$1 implements View.OnClickListener
{
    final MobileContentTransferIntro intro;

    MobileContentTransferIntro$1(MobileContentTransferIntro intro)
    {
        this.intro = intro;
    }

    @Override
    public void onClick(View view)
    {
        // Set before the permission check, so the choice is recorded even when the permission
        // screen is shown instead.
        ATTOverviewTransferActivity.firstOptionSelected = true;
        if ((this.intro.mApiConfigManager.isRuntimePermissionsEnabled()) && (!this.intro.mPermissionManager.hasPermissions(this.intro, PermissionConstant.OLD_DEVICE_PERMISSIONS)))
        {
            this.intro.mActivityLauncher.launchPermissionActivity(this.intro, 6, 1, true);
            // Returns early so no scan starts before the permissions are granted.
            return;
        }
        this.intro.startContentScan();
        MctUpdateBroadcast.sendMctEvent(this.intro.getApplicationContext(), 4, null, null, null);
    }
}
