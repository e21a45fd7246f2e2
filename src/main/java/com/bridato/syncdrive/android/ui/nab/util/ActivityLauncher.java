/*
 * Builds explicit Intents for the app's screens and starts them from the caller's Activity,
 * Fragment or Context. Most methods follow one pattern: target class, launch flags, extras under
 * fixed string keys, then startActivity or startActivityForResult. The sign-up and login screens
 * all use request code EXIT_ON_PROVISION, so one onActivityResult in the caller can handle any of
 * them. The only state touched beyond the Intent is the "app launched before" preference and
 * SyncDrive.startApplication, both in the two main-screen launchers, which also finish the calling
 * activity. launchActivity and launchPermissionActivity route by action or by permission type
 * instead of always opening a fixed screen.
 */
package com.bridato.syncdrive.android.ui.nab.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bridato.syncdrive.android.model.gui.nativeintegration.IntentActivityManager;
import com.bridato.syncdrive.android.model.nab.model.SignUpObject;
import com.bridato.syncdrive.android.model.util.PreferenceManager;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.bridato.syncdrive.android.ui.gui.activities.AccessCodeActivity;
import com.bridato.syncdrive.android.ui.gui.activities.AddToGroupActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ContactCleanUpActivity;
import com.bridato.syncdrive.android.ui.gui.activities.GetContentActivity;
import com.bridato.syncdrive.android.ui.gui.activities.GroupsContactsListActivity;
import com.bridato.syncdrive.android.ui.gui.activities.OneTouchUploadActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ProfileActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ProfileDetailInformation;
import com.bridato.syncdrive.android.ui.gui.activities.ProfileInformation;
import com.bridato.syncdrive.android.ui.gui.activities.ProfileIntroduction;
import com.bridato.syncdrive.android.ui.gui.activities.ProfileSettings;
import com.bridato.syncdrive.android.ui.gui.activities.ProfileSetup;
import com.bridato.syncdrive.android.ui.gui.activities.ProfileViewActivity;
import com.bridato.syncdrive.android.ui.gui.activities.SplashConnectingActivity;
import com.bridato.syncdrive.android.ui.gui.activities.StandAloneMainMenuActivity;
import com.bridato.syncdrive.android.ui.nab.AddAccountActivity;
import com.bridato.syncdrive.android.ui.nab.CameraSplashActivity;
import com.bridato.syncdrive.android.ui.nab.ContactCleanUpDetails;
import com.bridato.syncdrive.android.ui.nab.ContactHistory;
import com.bridato.syncdrive.android.ui.nab.JDMdnLogin;
import com.bridato.syncdrive.android.ui.nab.NabBaseActivity;
import com.bridato.syncdrive.android.ui.nab.NabTabletSplashActivity;
import com.bridato.syncdrive.android.ui.nab.QuotaManagement;
import com.bridato.syncdrive.android.ui.nab.SelectGoogleAccountActivity;
import com.bridato.syncdrive.android.ui.nab.SettingsContactAccountActivity;
import com.bridato.syncdrive.android.ui.nab.SignUpFlowEmail;
import com.bridato.syncdrive.android.ui.nab.SignUpFlowProfileInformation;
import com.bridato.syncdrive.android.ui.nab.SignUpFlowProfileIntroduction;
import com.bridato.syncdrive.android.ui.nab.SignUpFlowProfileSetup;
import com.bridato.syncdrive.android.ui.nab.SignUpFlowStepDataClasses;
import com.bridato.syncdrive.android.ui.nab.SnapshotDetails;
import com.bridato.syncdrive.android.ui.nab.TabletSignUpFlowDataClasses;
import com.bridato.syncdrive.android.ui.nab.TermsOfService;
import com.bridato.syncdrive.android.ui.nab.WifiLogin;
import com.bridato.syncdrive.android.ui.p2p.activities.ModeSelectionActivity;
import com.bridato.syncdrive.android.ui.permission.activities.PermissionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Scoped as a singleton by the injector. It holds only the three final collaborators set in the
 * constructor and no mutable state, so one instance can serve every caller.
 */
@Singleton
public class ActivityLauncher {

    /**
     * Request code for the login and sign-up launchers. A caller's onActivityResult sees
     * requestCode 2 for any screen started through them.
     */
    public static final int            EXIT_ON_PROVISION                   = 2;
    /**
     * Permission types 3 to 7, passed to launchPermissionActivity as permissionTypeToCheck. When
     * that call needs a result, the value becomes the request code, so each type comes back
     * separately in onActivityResult.
     */
    public static final int            MANDATORY_PERMISSION_GRANTED_ROOTACTIVITY = 3;
    public static final int            MANDATORY_PERMISSION_GRANTED_NABBASE      = 4;
    public static final int            MANDATORY_PERMISSION_GRANTED_NABSPLASH    = 5;
    public static final int            MANDATORY_PERMISSION_GRANTED_QRCODE_SOURCE = 6;
    public static final int            MANDATORY_PERMISSION_GRANTED_QRCODE_TARGET = 7;

    /**
     * Supplies the replacement action when the main-screen intent carries ACTION_MAIN or no
     * action.
     */
    private final IntentActivityManager mIntentActivityManager;
    /**
     * Holds the first-launch flag, which launchMainActivity reads and both main-screen launchers
     * set.
     */
    private final PreferenceManager     mPreferenceManager;
    /**
     * Started through startApplication before the main screens are opened.
     */
    private final SyncDrive mSyncDrive;

    @Inject
    public ActivityLauncher(IntentActivityManager intentActivityManager,
                            PreferenceManager preferenceManager,
                            SyncDrive syncDrive) {
        mIntentActivityManager = intentActivityManager;
        mPreferenceManager = preferenceManager;
        mSyncDrive = syncDrive;
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing WifiLogin instance in the task forward
     * instead of stacking a second one. The result returns under EXIT_ON_PROVISION.
     */
    public void launchWifiLogin(Activity context) {
        Intent launchIntent = new Intent(context, WifiLogin.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivityForResult(launchIntent, EXIT_ON_PROVISION);
    }

    /**
     * The SignUpObject goes under "sign_up_object_13_5", the same key every sign-up launcher here
     * uses, so each step reads its state under one name.
     */
    public void launchMdnLogin(Activity context, SignUpObject signUpObject) {
        Intent launchIntent = new Intent(context, JDMdnLogin.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launchIntent.putExtra("sign_up_object_13_5", signUpObject);
        context.startActivityForResult(launchIntent, EXIT_ON_PROVISION);
    }

    /**
     * Same launch as the overload above but without a SignUpObject, so JDMdnLogin must cope with
     * the extra being absent.
     */
    public void launchMdnLogin(Activity context) {
        Intent launchIntent = new Intent(context, JDMdnLogin.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivityForResult(launchIntent, EXIT_ON_PROVISION);
    }

    /**
     * Takes a plain Context, so FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when
     * starting from a non-Activity context. CLEAR_TOP removes any activities stacked above an
     * existing ModeSelectionActivity.
     */
    public void launchMCTFlow(Context context) {
        Intent launchIntent = new Intent(context, ModeSelectionActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(launchIntent);
    }

    /**
     * First step of the sign-up flow; passes the shared SignUpObject and reports back under
     * EXIT_ON_PROVISION.
     */
    public void launchNewSignUpFlow(Activity context, SignUpObject signUpObject) {
        Intent signUpFlowIntent = new Intent(context, SignUpFlowStepDataClasses.class);
        signUpFlowIntent.putExtra("sign_up_object_13_5", signUpObject);
        signUpFlowIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivityForResult(signUpFlowIntent, EXIT_ON_PROVISION);
    }

    /**
     * Email step of the sign-up flow, with the same key, flag and request code as the other steps.
     */
    public void launchNewSignUpFlowEmailActivity(Activity context, SignUpObject signUpObject) {
        Intent signUpFlowIntent = new Intent(context, SignUpFlowEmail.class);
        signUpFlowIntent.putExtra("sign_up_object_13_5", signUpObject);
        signUpFlowIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivityForResult(signUpFlowIntent, EXIT_ON_PROVISION);
    }

    /**
     * Uses the same NEW_TASK, CLEAR_TOP and REORDER_TO_FRONT combination as launchMCTFlow, so it
     * works from a non-Activity context.
     */
    public void launchTermsOfService(Context context) {
        Intent launchIntent = new Intent(context, TermsOfService.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(launchIntent);
    }

    /**
     * The context must be a NabBaseActivity or the cast throws ClassCastException. finish() only
     * schedules the close, so the same context can still start the splash screen below.
     */
    public void launchMainActivity(Context context, Intent intent) {
        mSyncDrive.startApplication();
        ((NabBaseActivity) context).finish();
        Intent launchIntent = new Intent(context, SplashConnectingActivity.class);
        // The first call sets "no_auth_if_succeed_earlier" to true and stores the flag, so every
        // later call starts the splash without that extra.
        if (!mPreferenceManager.isAppLaunchedBefore()) {
            launchIntent.putExtra("no_auth_if_succeed_earlier", true);
            mPreferenceManager.setAppLaunchedBefore(true);
        }

        // For a get-content intent, nothing is started here: the caller is finished and the
        // first-launch flag may already have been stored.
        if (!intent.getBooleanExtra("is_get_content_intent", false)) {
            // NEW_TASK together with CLEAR_TASK removes every other activity in the task, leaving
            // the splash as its only root.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            String act = intent.getAction();
            // TextUtils.isEmpty also covers a null action. For example, an intent with ACTION_MAIN
            // or no action is relaunched with getMainAction(), while ACTION_VIEW is kept as it is.
            if (Intent.ACTION_MAIN.equals(act) || TextUtils.isEmpty(act)) {
                act = mIntentActivityManager.getMainAction();
            }
            launchIntent.setAction(act);
            // Copies all incoming extras. Any incoming extra named "no_auth_if_succeed_earlier"
            // overwrites the value set above, because later puts replace earlier ones.
            launchIntent.putExtras(intent);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Same start-and-finish sequence as launchMainActivity, but the flag is always set and the
     * incoming intent's action and extras are not copied to the new screen.
     */
    public void launchStandAloneMainActivity(Context context, Intent intent) {
        mSyncDrive.startApplication();
        ((NabBaseActivity) context).finish();
        Intent launchIntent = new Intent(context, StandAloneMainMenuActivity.class);
        mPreferenceManager.setAppLaunchedBefore(true);

        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launchIntent);
    }

    /**
     * Not started for a result; REORDER_TO_FRONT reuses an existing QuotaManagement instance.
     */
    public void launchQuotaManagementActivity(Activity context) {
        Intent launchIntent = new Intent(context, QuotaManagement.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(launchIntent);
    }

    /**
     * Passes the NabParcellable under "DEDUPED_LIST" with no flags, so a new ContactCleanUpDetails
     * is stacked on each call.
     */
    public void launchContactsCleanUpDetails(Activity context, NabParcellable nabParcellable) {
        Intent launchIntent = new Intent(context, ContactCleanUpDetails.class);
        launchIntent.putExtra("DEDUPED_LIST", nabParcellable);
        context.startActivity(launchIntent);
    }

    /**
     * Adds the SIM contact count under "SIMCONTACTS"; the overload above leaves that extra out, so
     * the receiver must supply its own default.
     */
    public void launchContactsCleanUpDetails(Activity context, NabParcellable nabParcellable, int simContacts) {
        Intent launchIntent = new Intent(context, ContactCleanUpDetails.class);
        launchIntent.putExtra("SIMCONTACTS", simContacts);
        launchIntent.putExtra("DEDUPED_LIST", nabParcellable);
        context.startActivity(launchIntent);
    }

    /**
     * CLEAR_TOP returns to an existing ContactCleanUpActivity and drops the screens above it.
     */
    public void launchContactCleanUpActivity(Activity context) {
        Intent launchIntent = new Intent(context, ContactCleanUpActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launchIntent);
    }

    /**
     * The rollback day travels as the int extra "rollbackday".
     */
    public void launchSnapshotDetailsActivity(Activity context, int rollbackDay) {
        Intent launchIntent = new Intent(context, SnapshotDetails.class);
        launchIntent.putExtra("rollbackday", rollbackDay);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launchIntent);
    }

    /**
     * Wraps the map in a NabParcellable through setData and sends it under "snapshotExtras", so
     * ContactHistory must unwrap it from that object.
     */
    public void launchContactHistoryActivity(Activity context, Map<String, Object> extras) {
        Intent launchIntent = new Intent(context, ContactHistory.class);
        NabParcellable mNabParcellable = new NabParcellable();
        mNabParcellable.setData(extras);
        launchIntent.putExtra("snapshotExtras", mNabParcellable);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launchIntent);
    }

    /**
     * Profile-introduction step of sign-up, with the shared key, REORDER_TO_FRONT and
     * EXIT_ON_PROVISION.
     */
    public void launchSignUpProfileIntroduction(Activity launchingActivity, SignUpObject signUpObject) {
        Intent launchIntent = new Intent(launchingActivity, SignUpFlowProfileIntroduction.class);
        launchIntent.putExtra("sign_up_object_13_5", signUpObject);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launchingActivity.startActivityForResult(launchIntent, EXIT_ON_PROVISION);
    }

    /**
     * Profile-information step of sign-up, launched the same way as the introduction step.
     */
    public void launchSignUpProfileInformation(Activity launchingActivity, SignUpObject signUpObject) {
        Intent launchIntent = new Intent(launchingActivity, SignUpFlowProfileInformation.class);
        launchIntent.putExtra("sign_up_object_13_5", signUpObject);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launchingActivity.startActivityForResult(launchIntent, EXIT_ON_PROVISION);
    }

    /**
     * Profile-setup step of sign-up, launched the same way as the steps above.
     */
    public void launchSignUpProfileSetup(Activity launchingActivity, SignUpObject signUpObject) {
        Intent launchIntent = new Intent(launchingActivity, SignUpFlowProfileSetup.class);
        launchIntent.putExtra("sign_up_object_13_5", signUpObject);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launchingActivity.startActivityForResult(launchIntent, EXIT_ON_PROVISION);
    }

    /**
     * Outside the sign-up flow: CLEAR_TOP and no result or SignUpObject.
     */
    public void launchProfileIntroduction(Activity launchingActivity) {
        Intent launchIntent = new Intent(launchingActivity, ProfileIntroduction.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchingActivity.startActivity(launchIntent);
    }

    public void launchProfileInformation(Activity launchingActivity) {
        Intent launchIntent = new Intent(launchingActivity, ProfileInformation.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchingActivity.startActivity(launchIntent);
    }

    public void launchProfileSetup(Activity launchingActivity) {
        Intent launchIntent = new Intent(launchingActivity, ProfileSetup.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchingActivity.startActivity(launchIntent);
    }

    /**
     * The context has to be an Activity, because no FLAG_ACTIVITY_NEW_TASK is added and Android
     * requires that flag when starting from other contexts. The same holds for the other
     * Context-taking profile launchers below.
     */
    public void launchProfileSettings(Context launchingActivity) {
        Intent launchIntent = new Intent(launchingActivity, ProfileSettings.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchingActivity.startActivity(launchIntent);
    }

    public void launchProfileDetailInformation(Context launchingActivity) {
        Intent launchIntent = new Intent(launchingActivity, ProfileDetailInformation.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchingActivity.startActivity(launchIntent);
    }

    /**
     * Opens ProfileViewActivity, not ProfileActivity, and passes the name under "profilename".
     */
    public void launchProfileActivity(Context launchingActivity, String mProfileName) {
        Intent launchIntent = new Intent(launchingActivity, ProfileViewActivity.class);
        launchIntent.putExtra("profilename", mProfileName);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchingActivity.startActivity(launchIntent);
    }

    /**
     * Opens ProfileActivity with no extras.
     */
    public void launchProfileView(Context launchingActivity) {
        Intent launchIntent = new Intent(launchingActivity, ProfileActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchingActivity.startActivity(launchIntent);
    }

    /**
     * Sets "title", "contact_key" and "monitor_group_screen" to empty strings, not leaving them
     * out, so the receiver gets non-null values. No flags are set and no result is requested.
     */
    public void launchContactGroupActivity(Activity launchingActivity, String groupName) {
        Intent launchIntent = new Intent(launchingActivity, GroupsContactsListActivity.class);
        launchIntent.putExtra("group_name", groupName);
        launchIntent.putExtra("title", "");
        launchIntent.putExtra("contact_key", "");
        launchIntent.putExtra("monitor_group_screen", "");
        launchingActivity.startActivity(launchIntent);
    }

    /**
     * Google account choice inside sign-up; it reports back under EXIT_ON_PROVISION like the other
     * steps.
     */
    public void launchGoogleAccountActivity(Activity launchingActivity, SignUpObject signUpObject) {
        Intent launchIntent = new Intent(launchingActivity, SelectGoogleAccountActivity.class);
        launchIntent.putExtra("sign_up_object_13_5", signUpObject);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launchingActivity.startActivityForResult(launchIntent, EXIT_ON_PROVISION);
    }

    /**
     * The fragment must be attached, because getActivity() supplies the context for the Intent.
     * Starting through the Fragment sends the result to that fragment's onActivityResult, not to
     * its host activity's handler.
     */
    public void launchSettingsContactAccountClass(Fragment lauchingActivity, Parcelable[] accounts) {
        Intent launchIntent = new Intent(lauchingActivity.getActivity(), SettingsContactAccountActivity.class);
        launchIntent.putExtra("accounts", accounts);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        lauchingActivity.startActivityForResult(launchIntent, EXIT_ON_PROVISION);
    }

    /**
     * Forwards the incoming intent's extras and action to CameraSplashActivity through
     * constructIntent.
     */
    public void launchCameraSplash(Context context, Intent intent) {
        Intent launchIntent = new Intent(context, CameraSplashActivity.class);
        constructIntent(intent, launchIntent);
        context.startActivity(launchIntent);
    }

    /**
     * Same forwarding as launchCameraSplash, targeting the tablet splash.
     */
    public void launchTabletLogin(Context context, Intent intent) {
        Intent launchIntent = new Intent(context, NabTabletSplashActivity.class);
        constructIntent(intent, launchIntent);
        context.startActivity(launchIntent);
    }

    /**
     * Copies only the extras and, when it is not null, the action. The data URI, categories and
     * flags of parentIntent are not carried over, so the target keeps the action implied by its
     * explicit component.
     */
    private void constructIntent(Intent parentIntent, Intent targetIntent) {
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        targetIntent.putExtras(parentIntent);
        if (parentIntent.getAction() != null) {
            targetIntent.setAction(parentIntent.getAction());
        }
    }

    /**
     * Tablet counterpart of launchNewSignUpFlow, with the same key and request code.
     */
    public void launchTabletSignupDataClasses(Activity launchingActivity, SignUpObject signUpObject) {
        Intent launchIntent = new Intent(launchingActivity, TabletSignUpFlowDataClasses.class);
        launchIntent.putExtra("sign_up_object_13_5", signUpObject);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launchingActivity.startActivityForResult(launchIntent, EXIT_ON_PROVISION);
    }

    /**
     * The caller picks the request code, unlike the other account launchers, which use
     * EXIT_ON_PROVISION.
     */
    public void launchAddAccountActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AddAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The IDs are copied into a new ArrayList because putStringArrayListExtra accepts only that
     * type. A null list throws NullPointerException there. The result comes back with request code
     * 3.
     */
    public void launchAddToGroupActivity(Activity activity, final List<String> contactIds) {
        final Intent intent = new Intent(activity, AddToGroupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putStringArrayListExtra("_id", new ArrayList<String>(contactIds));
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Same as launchAddToGroupActivity, plus the account name under "accountName".
     */
    public void launchAddToGroupContactActivity(Activity activity, List<String> contactIds, String accountName) {
        Intent intent = new Intent(activity, AddToGroupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putStringArrayListExtra("_id", new ArrayList<String>(contactIds));
        intent.putExtra("accountName", accountName);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * An implicit Intent resolved by action string, so startActivity throws
     * ActivityNotFoundException if nothing handles it. The value under "RILPendingIntent" is cast
     * to PendingIntent: a missing key sends null, and another type throws ClassCastException.
     */
    public void launchMhoodDownloadActivity(Context context, Map<String, Object> extras) {
        final Intent launchIntent = new Intent("com.bridato.syncdrive.android.Mhood");
        launchIntent.putExtra("PendingIntent", (PendingIntent) extras.get("RILPendingIntent"));
        context.startActivity(launchIntent);
    }

    /**
     * Access-code screen; reports back under EXIT_ON_PROVISION.
     */
    public void launchAccessCodeActivity(Activity activity) {
        Intent intent = new Intent(activity, AccessCodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, EXIT_ON_PROVISION);
    }

    /**
     * Returns true when it handled the action and false otherwise, leaving the caller to proceed.
     * Switching on a null action throws NullPointerException.
     */
    public boolean launchActivity(Activity activity, Intent intent) {
        switch (intent.getAction()) {
            case Intent.ACTION_SEND:
            case Intent.ACTION_SEND_MULTIPLE:
                // new Intent(intent) copies the action, data, type and extras. Only the component
                // is redirected, so OneTouchUploadActivity receives the shared content unchanged
                // in a new task.
                activity.startActivity(new Intent(intent)
                        .setComponent(new ComponentName(activity, OneTouchUploadActivity.class))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            case Intent.ACTION_GET_CONTENT:
                // setFlags replaces all copied flags with FORWARD_RESULT, so GetContentActivity's
                // result goes to whoever started the calling activity for a result, not back to
                // the calling activity.
                activity.startActivity(new Intent(intent)
                        .setComponent(new ComponentName(activity, GetContentActivity.class))
                        .setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                return true;
            default:
                return false;
        }
    }

    /**
     * whichScreen is always sent as "WHICH_SCREEN"; permissionTypeToCheck decides the extra added
     * below and the request code.
     */
    public void launchPermissionActivity(Activity activity,
                                         int permissionTypeToCheck,
                                         int whichScreen,
                                         boolean isDocRequired) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra("WHICH_SCREEN", whichScreen);

        // Only the root-activity type adds "FROM_ROOTACTIVITY_TO_RELAUNCH"; types 4 to 7 send
        // "WHICH_SCREEN" alone.
        if (MANDATORY_PERMISSION_GRANTED_ROOTACTIVITY == permissionTypeToCheck) {
            intent.putExtra("FROM_ROOTACTIVITY_TO_RELAUNCH", 9);
        }

        // With isDocRequired the permission type becomes the request code. For example, passing
        // MANDATORY_PERMISSION_GRANTED_NABSPLASH (5) returns requestCode 5 to onActivityResult.
        // Without it, no result is delivered.
        if (isDocRequired) {
            activity.startActivityForResult(intent, permissionTypeToCheck);
        } else {
            activity.startActivity(intent);
        }
    }
}
