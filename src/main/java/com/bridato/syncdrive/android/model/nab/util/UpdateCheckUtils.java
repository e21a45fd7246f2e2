/*
 * Static helpers with no state. The refresh check compares the time elapsed since the last
 * download with a one-day interval. The version lookup reads this package's versionName. The
 * upgrade check compares dotted versions part by part.
 */
package com.bridato.syncdrive.android.model.nab.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.minonia.util.Log;

/** Decides when the configuration is refetched and when the installed version must be upgraded. */
public final class UpdateCheckUtils {

    private static final String TAG = "UpdateCheckUtils";
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    static final long CONFIG_REFRESH_INTERVAL = 24L * 60 * 60 * 1000;

    private UpdateCheckUtils() {
    }

    public static boolean isConfigRefreshNeeded(long lastDownloadTime, Log log) {
        // Exactly one day since the download already counts as due. A lastDownloadTime of 0 is
        // decades past, so a config that was never downloaded is always refreshed.
        boolean needed = System.currentTimeMillis() - lastDownloadTime >= CONFIG_REFRESH_INTERVAL;
        log.d(TAG, "isConfigRefreshNeeded: %b", needed);
        return needed;
    }

    public static String getAppVersion(Context context, Log log) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            log.e(TAG, "getAppVersion", e);
            // versionName itself can also be null, so callers get null in both cases.
            return null;
        }
    }

    /** True when the dotted version current is lower than mandatory; an unknown version asks for nothing. */
    public static boolean isAppUpgrade(String current, String mandatory) {
        if (current == null || mandatory == null || mandatory.length() == 0) {
            return false;
        }
        String[] have = current.split("\\.");
        String[] need = mandatory.split("\\.");
        // Missing trailing parts count as 0, so 1.2 equals 1.2.0. Comparing 1.9 with 1.10 compares
        // 9 with 10 at index 1 and returns true.
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int a = i < have.length ? parse(have[i]) : 0;
            int b = i < need.length ? parse(need[i]) : 0;
            if (a != b) {
                // The first part that differs decides, and later parts are not read.
                return a < b;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            // A part that isn't a whole number, such as 2-beta, counts as 0.
            return 0;
        }
    }
}
