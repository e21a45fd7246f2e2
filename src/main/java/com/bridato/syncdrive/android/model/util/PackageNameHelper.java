/*
 * Injected singleton that reads this app's package name and installed version code through the
 * Context it was given.
 */
package com.bridato.syncdrive.android.model.util;

import android.content.pm.PackageManager;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PackageNameHelper {

    private final Context mContext;

    @Inject
    public PackageNameHelper(Context context) {
        mContext = context;
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }

    /** The installed version code, or 0 when the package can't be read. */
    public int getVersionCode() {
        try {
            // Flags 0 requests only the basic PackageInfo, which is enough to read versionCode.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
