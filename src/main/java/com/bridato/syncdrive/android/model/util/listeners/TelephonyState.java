/*
 * Injected singleton that reports roaming by asking TelephonyManager on every call, and keeps the
 * roaming state seen at init until release resets it.
 */
package com.bridato.syncdrive.android.model.util.listeners;

import android.content.Context;
import android.telephony.TelephonyManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TelephonyState {

    private final Context mContext;

    @Inject
    public TelephonyState(Context context) {
        mContext = context;
    }

    public boolean isRoaming() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony service reports not roaming.
        return tm != null && tm.isNetworkRoaming();
    }

    private boolean mLastRoaming;

    /** Keeps the roaming state at start; isRoaming reads the current one. */
    public void init() {
        mLastRoaming = isRoaming();
    }

    public void release() {
        mLastRoaming = false;
    }
}
