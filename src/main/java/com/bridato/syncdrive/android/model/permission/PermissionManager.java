/*
 * Checks and requests Android runtime permissions for an activity and records denials as per-group
 * flags in the private GeneralPref preferences. The request methods collect the not-granted
 * permissions of a fixed group and issue a request only when that list is non-empty.
 * onRequestPermissionsResult first updates the deny flags and the rationaleNeeded state. It then
 * hands the result to the Handler callback when operations are pending, or otherwise writes
 * contacts.sync or messages.sync for request codes 2 and 4. The operations map is shared with that
 * callback, which removes entries as results arrive.
 */
package com.bridato.syncdrive.android.model.permission;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.bridato.syncdrive.android.model.R;
import com.bridato.syncdrive.android.model.util.sync.SyncConfigurationPrefHelper;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PermissionManager implements PermissionConstant {
    /**
     * Public mutable static that starts at 2, the request code whose result sets contacts.sync.
     */
    public static int defaultRequestCode = 2;
    /**
     * Keyed by request code. While it is non-empty, every permission result goes to the handler
     * instead of the sync-preference switch, and the callback removes the entry matching the
     * message's arg1.
     */
    final HashMap<Integer, PermissionManager$OperationEntry> operations = new HashMap<>();
    private final Handler handler;
    private final SyncConfigurationPrefHelper prefHelper;
    private final NotificationManager notificationManager;
    private final PermissionRequestFactory requestFactory;
    private final ContextCompat contextCompat;
    private final ActivityCompat activityCompat;
    private final Log log;
    private Context context;
    /**
     * Carried from one result to the next. It is set when a denial comes without a rationale and
     * cleared when a later denial comes with one, so it changes how the next result is treated.
     */
    private boolean rationaleNeeded;


    /**
     * Field initializers run before the constructor body, so this callback is already set when the
     * constructor builds the handler.
     */
    private Handler.Callback callback = new PermissionManager$1(this);

    @Inject
    public PermissionManager(SyncConfigurationPrefHelper prefHelper, PermissionRequestFactory requestFactory
            , ContextCompat contextCompat, ActivityCompat activityCompat, HandlerFactory handlerFactory, Log log
            , Context context, NotificationManager notificationManager) {
        this.prefHelper = prefHelper;
        this.requestFactory = requestFactory;
        this.contextCompat = contextCompat;
        this.activityCompat = activityCompat;
        this.log = log;
        this.context = context;
        this.notificationManager = notificationManager;
        this.handler = HandlerFactory.createHandler(callback);
    }

    /**
     * Returns false when the flag was never written, so a group counts as denied only after
     * onRequestPermissionsResult stored true for it.
     */
    public static boolean readDenyFlag(Activity activity, String flag) {
        SharedPreferences pref = activity.getSharedPreferences("GeneralPref", Activity.MODE_PRIVATE);
        return pref.getBoolean(flag, false);
    }

    /**
     * Requests every not-granted permission in DEFAULT_PERMISSIONS under request code 5, whatever
     * requestCode is passed. Returns true only when a request was issued and false when all were
     * already granted.
     */
    public final boolean requestDefaultPermissions(Activity activity, int requestCode) {
        String[] permissions = PermissionConstant.DEFAULT_PERMISSIONS;
        ArrayList<String> requestList = new ArrayList<>();
        int NB = permissions.length;
        for (int i = 0; i < NB; ++i) {
            String p = permissions[i];
            if (ContextCompat.a(activity, p) != PackageManager.PERMISSION_GRANTED) {
                requestList.add(p);
            }
        }
        boolean requestMade = false;
        if (requestList.size() > 0) {
            activityCompat.a(activity, requestList.toArray(new String[requestList.size()]),
                    5);
            requestMade = true;
        }
        return requestMade;
    }

    /**
     * Request code 6 selects ALTERNATE_PERMISSIONS and any other code selects GENERAL_PERMISSIONS.
     * The code is passed on, so the result comes back with the same value.
     */
    public final boolean requestPermissionsForRequest(Activity activity, int requestCode) {
        String[] permissions = GENERAL_PERMISSIONS;
        if (requestCode == 6) {
            permissions = PermissionConstant.ALTERNATE_PERMISSIONS;
        }
        ArrayList<String> requestList = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.a(activity, p) != PackageManager.PERMISSION_GRANTED) {
                requestList.add(p);
            }
        }
        boolean requestMade = false;
        if (requestList.size() > 0) {
            activityCompat.a(activity, requestList.toArray(new String[requestList.size()]),
                    requestCode);
            requestMade = true;
        }
        return requestMade;
    }

    /**
     * Same flow as requestDefaultPermissions but over CORE_PERMISSIONS, also with fixed request
     * code 5.
     */
    public final boolean requestCorePermissions(Activity activity, int requestCode) {
        String[] permissions = PermissionConstant.CORE_PERMISSIONS;
        ArrayList<String> requestList = new ArrayList<>();
        int NB = permissions.length;
        for (int i = 0; i < NB; ++i) {
            String p = permissions[i];
            if (ContextCompat.a(activity, p) != PackageManager.PERMISSION_GRANTED) {
                requestList.add(p);
            }
        }
        boolean requestMade = false;
        if (requestList.size() > 0) {
            activityCompat.a(activity, requestList.toArray(new String[requestList.size()]),
                    5);
            requestMade = true;
        }
        return requestMade;
    }

    public final boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.a(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public final boolean hasPermissions(Context context, String[] permissions) {
        boolean haveAllPermissions = true;
        for (String permission : permissions) {
            if (ContextCompat.a(context, permission) != PackageManager.PERMISSION_GRANTED) {
                haveAllPermissions = false;
                break;
            } else {
                haveAllPermissions = true;
            }
        }
        return haveAllPermissions;
    }

    /**
     * Checks every entry and compares the count with the length. It gives the same answer as
     * hasPermissions, including true for an empty array, but never stops early.
     */
    public final boolean allPermissionsGranted(Context context, String[] permissions) {
        int grantedCount = 0;
        for (String permission : permissions) {
            if (ContextCompat.a(context, permission) == PackageManager.PERMISSION_GRANTED) {
                grantedCount += 1;
            }
        }
        return grantedCount == permissions.length;
    }


    /**
     * Passes the request's permissions and code straight through without leaving out ones already
     * granted.
     */
    public final void requestPermissions(Activity activity, PermissionRequest request) {
        activityCompat.a(activity, request.getPermissions(), request.getRequestCode());
    }


    /**
     * permissions and grantResults are read as parallel arrays, where index i of one matches index
     * i of the other.
     */
    public final void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        // This bookkeeping runs only when some result is not granted, which also means
        // grantResults is non-empty.
        if (!allResultsGranted(grantResults)) {
            boolean setFlag = false;
            // Only the first requested permission decides which group's stored deny flag is
            // checked further down.
            String key = permissions[0];
            int len = permissions.length;
            for (int i = 0; i < len; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                // Taken for a denial that has a rationale to show, or for any denial while
                // rationaleNeeded is set. When the rationale shows, the flag is cleared and the
                // deny flags of every group in the whole request reset to false. With
                // rationaleNeeded set and no rationale, nothing is written and the loop goes on.
                if (activity.shouldShowRequestPermissionRationale(permission) || rationaleNeeded) {
                    if (activity.shouldShowRequestPermissionRationale(permission)) {
                        SharedPreferences shared = activity.getSharedPreferences("GeneralPref", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = shared.edit();

                        rationaleNeeded = false;
                        for (String newStr : permissions) {
                            if (Arrays.asList(PermissionConstant.CONTACTS_PERMISSIONS).contains(newStr)) {
                                editor.putBoolean("checked_contacts_deny", false).apply();
                            }
                            if (Arrays.asList(PermissionConstant.MESSAGES_PERMISSIONS).contains(newStr)) {
                                editor.putBoolean("checked_messages_deny", false).apply();
                            }
                            if (Arrays.asList(PermissionConstant.STORAGE_PERMISSIONS).contains(newStr)) {
                                editor.putBoolean("checked_storage_deny", false).apply();
                            }
                            if (Arrays.asList(PermissionConstant.PHONE_PERMISSIONS).contains(newStr)) {
                                editor.putBoolean("checked_phone_deny", false).apply();
                            }
                        }
                    }
                } else {
                    // A denial with no rationale while rationaleNeeded is false marks the groups
                    // containing that permission as denied and sets rationaleNeeded. The loop then
                    // stops at this first such permission.
                    SharedPreferences shared1 = activity.getSharedPreferences("GeneralPref", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shared1.edit();

                    rationaleNeeded = true;
                    if (Arrays.asList(PermissionConstant.CONTACTS_PERMISSIONS).contains(permission)) {
                        editor.putBoolean("checked_contacts_deny", true).apply();
                    }
                    if (Arrays.asList(PermissionConstant.MESSAGES_PERMISSIONS).contains(permission)) {
                        editor.putBoolean("checked_messages_deny", true).apply();
                    }
                    if (Arrays.asList(PermissionConstant.STORAGE_PERMISSIONS).contains(permission)) {
                        editor.putBoolean("checked_storage_deny", true).apply();
                    }
                    if (Arrays.asList(PermissionConstant.PHONE_PERMISSIONS).contains(permission)) {
                        editor.putBoolean("checked_phone_deny", true).apply();
                    }
                    setFlag = true;
                    break;
                }
            }

            // Runs when this call wrote no new deny flag. It checks the groups in the order
            // contacts, messages, storage, phone and stops at the first one containing the first
            // permission.
            if (!setFlag) {
                // the deny texts are loaded but not used here
                if (Arrays.asList(PermissionConstant.CONTACTS_PERMISSIONS).contains(key)) {
                    if (readDenyFlag(activity, "checked_contacts_deny")) {
                        context.getString(R.string.contacts_permission_denied_title);
                        context.getString(R.string.contacts_permission_denied_message);
                    }
                } else if (Arrays.asList(PermissionConstant.MESSAGES_PERMISSIONS).contains(key)) {
                    if (readDenyFlag(activity, "checked_messages_deny")) {
                        context.getString(R.string.messages_permission_denied_title);
                        context.getString(R.string.messages_permission_denied_message);
                    }
                } else if (Arrays.asList(PermissionConstant.STORAGE_PERMISSIONS).contains(key)) {
                    if (readDenyFlag(activity, "checked_storage_deny")) {
                        context.getString(R.string.storage_permission_denied_title);
                        context.getString(R.string.storage_permission_denied_message);
                    }
                } else if (Arrays.asList(PermissionConstant.PHONE_PERMISSIONS).contains(key)) {
                    if (readDenyFlag(activity, "checked_phone_deny")) {
                        context.getString(R.string.phone_permission_denied_title);
                        context.getString(R.string.phone_permission_denied_message);
                    }
                }
            }
        }


        // With operations pending, the result goes to the handler instead. arg1 carries the
        // request code so the callback can find the entry, and arg2 is 0 only when every result
        // was granted.
        boolean inProgressOps = operations.size() > 0;
        if (inProgressOps) {
            int result = allResultsGranted(grantResults) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;

            Message msg = handler.obtainMessage(1
                    , requestCode, result, requestCode);
            msg.sendToTarget();
        } else {
            // With no operations pending, only request codes 2 and 4 change settings, storing
            // whether every result was granted. Other codes leave preferences untouched.
            switch (requestCode) {
                case 2:
                    if (!allResultsGranted(grantResults)) {
                        prefHelper.putBoolean("contacts.sync", false);
                    } else {
                        prefHelper.putBoolean("contacts.sync", true);
                    }
                    break;
                case 4:
                    if (!allResultsGranted(grantResults)) {
                        prefHelper.putBoolean("messages.sync", false);
                    } else {
                        prefHelper.putBoolean("messages.sync", true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true for an empty array, so a result with no entries counts as fully granted.
     */
    public static boolean allResultsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the injected context rather than an activity, so it can be called without one.
     */
    public final boolean hasContactsPermission() {
        return hasPermissions(context, CONTACTS_PERMISSIONS);
    }

    public final boolean hasMessagesPermission() {
        return hasPermissions(context, MESSAGES_PERMISSIONS);
    }
}
