package com.bridato.syncdrive.android.ui.gui.activities;

/**
 * Relaunches the application after the crash check's delay.
 */
class RootActivity$1 implements Runnable {

    final RootActivity mActivity;

    RootActivity$1(RootActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        mActivity.relaunchApp();
    }
}
