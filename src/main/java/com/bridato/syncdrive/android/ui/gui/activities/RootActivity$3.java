package com.bridato.syncdrive.android.ui.gui.activities;

import android.content.DialogInterface;

/**
 * Button of the non-primary-user dialog: the application cannot be used, so the screen closes.
 */
class RootActivity$3 implements DialogInterface.OnClickListener {

    final RootActivity mActivity;
    final boolean mRegistrationRequired;

    RootActivity$3(RootActivity activity, boolean registrationRequired) {
        mActivity = activity;
        mRegistrationRequired = registrationRequired;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        mActivity.finish();
    }
}
