/*
 * Checks PermissionManager's handling of permission results under Robolectric, against an activity
 * and the sync_configuration preferences file it is expected to write. A denial sets a per-group
 * deny flag only when no rationale would be shown. Denials and grants switch the matching sync
 * setting.
 */
package com.bridato.syncdrive.android.model.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.bridato.syncdrive.android.model.util.sync.SyncConfigurationPrefHelper;
import com.minonia.util.LogImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};

    private Activity activity;
    private PermissionManager manager;
    private SharedPreferences sync;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is built from helpers bound to this activity, so its preference writes land
        // in the files the assertions read.
        manager = new PermissionManager(new SyncConfigurationPrefHelper(activity),
                new PermissionRequestFactory(activity.getResources()), new ContextCompat(), new ActivityCompat(true),
                new HandlerFactory(), new LogImpl(), activity,
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        sync = activity.getSharedPreferences("sync_configuration", Context.MODE_PRIVATE);
    }

    @Test
    public void aDenialWithoutRationaleSetsTheDenyFlagAndStopsTheSync() {
        manager.onRequestPermissionsResult(activity, 2, CONTACTS, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(PermissionManager.readDenyFlag(activity, "checked_contacts_deny"));
        // The default of true means this assertion passes only if the result actually wrote false
        // for contacts.sync.
        assertFalse(sync.getBoolean("contacts.sync", true));

        // Once the shadow says a rationale should be shown, the same denial clears the flag set
        // above.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        manager.onRequestPermissionsResult(activity, 2, CONTACTS, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(PermissionManager.readDenyFlag(activity, "checked_contacts_deny"));
    }

    @Test
    public void onlyTheDeniedPermissionsGroupGetsTheDenyFlag() {
        // Results pair with permissions by index: READ_CONTACTS is granted and READ_SMS denied, so
        // only the messages group's flag is set.
        manager.onRequestPermissionsResult(activity, 5,
                new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(PermissionManager.readDenyFlag(activity, "checked_contacts_deny"));
        assertTrue(PermissionManager.readDenyFlag(activity, "checked_messages_deny"));
    }

    @Test
    public void aGrantTurnsTheMessagesSyncOn() {
        manager.onRequestPermissionsResult(activity, 4, new String[] {Manifest.permission.READ_SMS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(sync.getBoolean("messages.sync", false));
        // An empty result array counts as all granted, since no entry in it is denied.
        assertTrue(PermissionManager.allResultsGranted(new int[0]));
    }
}
