/*
 * Click handler for the intro's new-device button. It records that the second option was chosen,
 * then checks permissions. When runtime permissions are enabled and the new-device permissions are
 * missing, it launches the permission screen with 7, the value onActivityResult routes to
 * initStartup. Otherwise it broadcasts event 3 and starts scope validation.
 */
package com.bridato.syncdrive.android.ui.p2p;

import android.view.View;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.ui.p2p.activities.ATTOverviewTransferActivity;

class MobileContentTransferIntro$2 implements View.OnClickListener
{
    final MobileContentTransferIntro intro;

    MobileContentTransferIntro$2(MobileContentTransferIntro intro)
    {
        this.intro = intro;
    }

    @Override
    public void onClick(View view)
    {
        // Set before the permission check, so the choice is recorded even when permissions are
        // missing.
        ATTOverviewTransferActivity.secondOptionSelected = true;
        if ((this.intro.mApiConfigManager.isRuntimePermissionsEnabled()) && (!this.intro.mPermissionManager.hasPermissions(this.intro, PermissionConstant.NEW_DEVICE_PERMISSIONS)))
        {
            this.intro.mActivityLauncher.launchPermissionActivity(this.intro, 7, 1, true);
            return;
        }
        // Here the event is broadcast before validation starts, the reverse of the old-device
        // handler's order.
        MctUpdateBroadcast.sendMctEvent(this.intro.getApplicationContext(), 3, null, null, null);
        this.intro.startScopeValidation();
    }
}
