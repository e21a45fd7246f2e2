/*
 * Wraps the address-book manager and the telephony service. Provisioned simply means the
 * NabManager reports a login. The device number is read from the line-one number on each call.
 */
package com.bridato.syncdrive.android.model.nab.util;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;

import com.minonia.syncdrive.android.nab.NabManager;

import javax.inject.Inject;

public class NabUtil {

    private final NabManager nabManager;
    private final TelephonyManager telephonyManager;

    @Inject
    public NabUtil(NabManager nabManager, TelephonyManager telephonyManager) {
        this.nabManager = nabManager;
        this.telephonyManager = telephonyManager;
    }

    public boolean isStateProvisioned() {
        return nabManager.isLoggedIn();
    }

    /** The phone number, or null where the device or its permissions don't give it. */
    @SuppressLint("MissingPermission")
    public String getDeviceMdn() {
        try {
            // getLine1Number needs a phone permission. A SecurityException is turned into null, so
            // callers handle the no-permission case by checking for null. The call may also return
            // null or an empty string by itself.
            return telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
