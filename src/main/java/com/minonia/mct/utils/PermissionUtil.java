/*
 * Checks whether the app holds every runtime permission in a given group, with fixed groups for
 * contacts and messages.
 */
package com.minonia.mct.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/** Runtime permission checks for the content categories. */
public final class PermissionUtil {

    public static final class PermissionConstants {
        /**
         * Contacts need both read and write access.
         */
        public static final String[] CONTACTS_PERMISSIONS = { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };
        public static final String[] MESSAGES_PERMISSIONS = { Manifest.permission.READ_SMS };

        private PermissionConstants() {
        }
    }

    private PermissionUtil() {
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array passes and returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
