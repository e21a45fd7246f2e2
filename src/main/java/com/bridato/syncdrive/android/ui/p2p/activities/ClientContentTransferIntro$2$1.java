/*
 * Delayed task started by the second-option click on the intro screen. It extracts the bundled
 * Resources into the app files directory, then runs a scope check through ScopeHelper using the
 * phone line number. It dismisses the progress dialog the click showed. If the check passed, it
 * broadcasts event 3 and opens client pairing; in every other case it shows an unsupported-version
 * warning.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.ui.R;
import com.minonia.scope.ResourceManager;
import com.minonia.scope.ScopeHelper;

class ClientContentTransferIntro$2$1 implements Runnable {
    final ClientContentTransferIntro$2 listener;
    final Resources resources;

    ClientContentTransferIntro$2$1(ClientContentTransferIntro$2 listener, Resources resources) {
        this.listener = listener;
        this.resources = resources;
    }

    @Override
    public void run() {
        String pathToThisApp = this.listener.intro.getFilesDir().getPath();
        String pathToResources = pathToThisApp + "/Resources";
        String pathToTargetFiles = pathToResources + "/www";

        ResourceManager externfiles = new ResourceManager(pathToThisApp, this.listener.intro.getBaseContext());
        // Extraction comes before ScopeHelper, which is given the Resources and www paths under
        // the files directory.
        externfiles.extract("Resources", 0);

        //get phone number and intitialize scope
        boolean certResult = false;
        // getLine1Number can return null or an empty string, which the fallback below handles.
        String mPhoneNumber = ((TelephonyManager) this.listener.intro.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        Boolean scopeEnabled = this.resources.getBoolean(R.bool.ay);
        String uri = this.resources.getText(R.string.qi).toString();
        String authCode = this.resources.getText(R.string.qj).toString();
        // The check runs only when flag ay is true and both the URI string and the auth-code
        // string are non-empty. Otherwise certResult stays false and the warning is shown.
        if (scopeEnabled && uri != null && authCode != null && !uri.isEmpty() && !authCode.isEmpty())
        {
            if (mPhoneNumber == null || mPhoneNumber.isEmpty()) {
                // A fixed fallback number is used so that ScopeHelper always receives a non-empty
                // number.
                mPhoneNumber = "5555550100";
            }
            ScopeHelper scope = new ScopeHelper(this.listener.intro.getBaseContext(), pathToTargetFiles, pathToResources, pathToThisApp, mPhoneNumber);


            // certResult becomes true only if initScope succeeds, runScopeCheck runs, and the
            // static isDeviceValid then returns true. A failure at any step leaves it false.
            if (scope.initScope())
            {
                scope.runScopeCheck();
                if (ScopeHelper.isDeviceValid())
                {
                    certResult = true;
                }
            }
        }

        // The dialog is dismissed before either outcome, so it never stays open over the warning
        // or the pairing screen.
        this.listener.intro.dismissProgressDialog();

        if (!certResult) {
            this.listener.intro.showWarningActivity("This version of transfer wizard is no longer supported.  Check the app store for a new version.");
        } else {
            MctUpdateBroadcast.sendMctEvent(this.listener.intro.getApplicationContext(), 3, null, null, null);
            this.listener.intro.launchClientPairingScreen();
        }
    }
}
