/*
 * Reads this app's signing certificate as raw bytes through the package manager of the Context it
 * was given.
 */
package com.bridato.syncdrive.android.model.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import javax.inject.Inject;

public class PackageSignatureHelper {

    private final Context context;

    @Inject
    public PackageSignatureHelper(Context context) {
        this.context = context;
    }

    /** The app's first signing certificate, or null where the package manager gives none. */
    @SuppressWarnings("deprecation")
    public byte[] getCertificateBytes() {
        try {
            // GET_SIGNATURES and the signatures field are deprecated on newer Android versions,
            // hence the suppressed warning.
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first entry is returned, even when the package manager lists several
            // signatures.
            return signatures != null && signatures.length > 0 ? signatures[0].toByteArray() : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
