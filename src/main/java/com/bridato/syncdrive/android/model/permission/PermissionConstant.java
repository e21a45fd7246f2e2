/*
 * Constant permission arrays and preference key strings. Several names are the same array object:
 * GENERAL and REQUIRED are DEFAULT; ALTERNATE, SERVER and FIRST_OPTION are OLD_DEVICE; CLIENT,
 * SECOND_OPTION and TRANSFER are NEW_DEVICE. Interface fields are implicitly public static final,
 * but array elements can still be written, and a write through any alias changes the array for
 * every name sharing it.
 */
package com.bridato.syncdrive.android.model.permission;

import android.Manifest;

/**
 * Permission groups the screens ask for, and the preference keys of the deny flags.
 */
public interface PermissionConstant {

    String[] CONTACTS_PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    String[] MESSAGES_PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.RECEIVE_MMS};
    String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String[] PHONE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    /**
     * The union of STORAGE and PHONE, in that order, three entries.
     */
    String[] CORE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * CONTACTS, MESSAGES, STORAGE and PHONE concatenated, eight entries.
     */
    String[] DEFAULT_PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    String[] GENERAL_PERMISSIONS = DEFAULT_PERMISSIONS;
    String[] REQUIRED_PERMISSIONS = DEFAULT_PERMISSIONS;
    /** The old device reads the Wi-Fi name too, which needs the location permission. */
    String[] OLD_DEVICE_PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
    /** The new device also scans the QR code with the camera. */
    String[] NEW_DEVICE_PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA};
    /**
     * The same object as OLD_DEVICE_PERMISSIONS: DEFAULT plus ACCESS_FINE_LOCATION, nine entries.
     */
    String[] ALTERNATE_PERMISSIONS = OLD_DEVICE_PERMISSIONS;
    String[] SERVER_PERMISSIONS = OLD_DEVICE_PERMISSIONS;
    /**
     * The same object as NEW_DEVICE_PERMISSIONS: the old-device set plus CAMERA, ten entries.
     */
    String[] CLIENT_PERMISSIONS = NEW_DEVICE_PERMISSIONS;
    String[] FIRST_OPTION_PERMISSIONS = OLD_DEVICE_PERMISSIONS;
    String[] SECOND_OPTION_PERMISSIONS = NEW_DEVICE_PERMISSIONS;
    String[] TRANSFER_PERMISSIONS = NEW_DEVICE_PERMISSIONS;

    /**
     * Preference key strings rather than permissions; each value is the snake-case form of its
     * constant's name.
     */
    String STARTUP_PERMISSION_PRIMARY = "startup_permission_primary";
    String STARTUP_PERMISSION_SECONDARY = "startup_permission_secondary";
    /**
     * Backup and restore each get their own counter key and their own first-deny key.
     */
    String BACKUP_DENY_COUNTER_KEY = "backup_deny_counter";
    String RESTORE_DENY_COUNTER_KEY = "restore_deny_counter";
    String BACKUP_FIRST_DENY = "backup_first_deny";
    String RESTORE_FIRST_DENY = "restore_first_deny";
}
