/*
 * Robolectric tests drive the landing page into the permission screen, answer its runtime request
 * first with denials and then with grants, and check the deny and exit dialogs and the result that
 * comes back to the landing page. Other tests open the roaming screen, bind and start the network
 * service, and check the intents that ActivityLauncher starts. Screens come from AppStart helpers
 * or Robolectric controllers. Started intents are read from activity or application shadows, and
 * each read takes the intent out of the shadow's queue, so every test reads them in the order the
 * app starts them.
 */
package com.bridato.syncdrive.android.ui.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDriveApplication;
import com.bridato.syncdrive.android.ui.gui.activities.RoamingActivity;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher;
import com.bridato.syncdrive.android.ui.p2p.MCTNetworkService;
import com.bridato.syncdrive.android.ui.p2p.MCTNetworkService$MCTNetworkServiceLocalBinder;
import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;
import com.bridato.syncdrive.android.ui.p2p.activities.ATTOverviewTransferActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ModeSelectionActivity;
import com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog;
import com.bridato.syncdrive.android.ui.permission.listeners.PermissionsDialogListener;
import com.bridato.syncdrive.android.ui.permission.activities.PermissionActivity;
import com.minonia.dc.DataCollectionWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Permission screens and dialogs, RoamingActivity, MCTNetworkService and ActivityLauncher's launches. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsAndLaunchesTest {

    @Test
    public void permissionDenialShowsTheDenyDialogThenAskingAgainReachesTheLandingPage() throws Exception {
        // AppStart.landing() hands back the landing page already set up, so its views can be
        // clicked at once.
        MobileContentTransferIntro intro = AppStart.landing();
        // The flag is static, so it is set before the click instead of depending on whatever an
        // earlier step left in it.
        ATTOverviewTransferActivity.firstOptionSelected = false;
        intro.findViewById(R.id.bM).performClick();
        // Reading the started-for-result entry removes it from the shadow's queue, so it is kept
        // in launch and reused later for building the permission screen and for receiveResult.
        ShadowActivity.IntentForResult launch = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(7, launch.requestCode);
        assertEquals(1, launch.intent.getIntExtra("WHICH_SCREEN", 0));

        // Building from launch.intent gives the permission screen the same extras the landing page
        // sent; setup() runs it through create, start and resume, which is when the test expects
        // it to ask for permissions.
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, launch.intent).setup().get();
        // The exact array the activity asked for is reused so that the answers line up with it one
        // for one.
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_CONTACTS));
        // The result is fed in directly with request code 1; answers() fills one entry per
        // permission, e.g. three asked permissions give {DENIED, DENIED, DENIED}.
        permissions.onRequestPermissionsResult(1, asked, answers(asked.length, PackageManager.PERMISSION_DENIED));
        assertTrue(PermissionManager.readDenyFlag(permissions, "checked_contacts_deny"));
        // getLatestDialog returns the most recently shown dialog, which here is expected to be the
        // deny dialog raised by the denial above.
        Dialog deny = ShadowDialog.getLatestDialog();
        assertEquals(intro.getString(R.string.permission_deny_title), text(deny, R.id.permission_title));
        assertTrue(text(deny, R.id.permission_list).contains(intro.getString(R.string.permission_name_contacts)));
        assertTrue(text(deny, R.id.permission_list).contains(intro.getString(R.string.permission_name_messages)));
        // the new phone's own permission is listed too
        assertTrue(text(deny, R.id.permission_list), text(deny, R.id.permission_list).contains(intro.getString(R.string.permission_name_camera)));
        // A denial must leave the screen open, because the deny dialog still offers to ask again.
        assertFalse(permissions.isFinishing());

        // asking again: this time every permission is granted
        deny.findViewById(R.id.positive_button).performClick();
        // The retry request is read again after the click, since it may not match the first set
        // that was asked.
        assertFalse(deny.isShowing());
        asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        // Calling onRequestPermissionsResult directly does not change what the shadow reports as
        // held, so the permissions are granted on the platform side as well.
        AppStart.grantTransferPermissions();
        permissions.onRequestPermissionsResult(1, asked, answers(asked.length, PackageManager.PERMISSION_GRANTED));
        assertTrue(permissions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());

        // the result reaches the landing page: MarshmallowPermissionHelper starts the data collection
        AppStart.<com.minonia.storage.preferences.PreferencesEndPoint>injected(intro, "mPreferencesEndPoint")
                .putString("manual_mdn", "5555550199");
        // receiveResult replays the OK result into the landing page with the original request
        // intent; the assertion below expects the manual number stored just above to come back as
        // the account's msisdn.
        shadowOf(intro).receiveResult(launch.intent, Activity.RESULT_OK, null);
        DataCollectionWrapper collection = intro.mDataCollectionWrapper;
        assertEquals("5555550199", collection.getDataCollection().getAccount().get("msisdn"));
    }

    @Test
    public void decliningTheDenyDialogFinishesTheRequestAndLeadsToTheExitDialog() {
        MobileContentTransferIntro intro = AppStart.landing();
        // The view bH is clicked, and the test then builds the permission screen from the intent
        // that click starts for a result.
        intro.findViewById(R.id.bH).performClick();
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(intro).getNextStartedActivityForResult().intent).setup().get();
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        permissions.onRequestPermissionsResult(1, asked, answers(asked.length, PackageManager.PERMISSION_DENIED));
        Dialog deny = ShadowDialog.getLatestDialog();
        // Declining is expected to finish the request as cancelled rather than asking again.
        deny.findViewById(R.id.negative_button).performClick();
        assertTrue(permissions.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(permissions).getResultCode());
        // After the decline the latest dialog is a different one, the exit dialog, which the test
        // identifies by its button text.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertFalse(deny.isShowing());
        assertEquals(intro.getString(R.string.permission_exit_button), text(exit, R.id.negative_button));
        exit.findViewById(R.id.negative_button).performClick();
        // Idling the main looper runs work posted by the button click, so the landing page can be
        // finishing by the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(intro.isFinishing());

        // the old-device option's result: denied while none is held, granted once all are
        final List<String> calls = new ArrayList<String>();
        // Each callback appends its own name, so the final assertion checks both which callbacks
        // fired and their order.
        PermissionsDialogListener listener = new PermissionsDialogListener() {
            public void onAccept() { calls.add("accept"); }
            public void onDecline() { calls.add("decline"); }
            public void onPermissionsGranted() { calls.add("granted"); }
            public void onPermissionsDenied() { calls.add("denied"); }
            public void onPermissionsDeniedAgain() { calls.add("deniedAgain"); }
            public void onPermissionsFirstDenied() { calls.add("firstDenied"); }
        };
        // Static like the first option's flag, so it is reset before the result is dispatched.
        ATTOverviewTransferActivity.secondOptionSelected = false;
        PermissionsDenyDialog dialog = new PermissionsDenyDialog();
        // With none of the permissions held, the dispatch is expected to call only
        // onPermissionsDenied.
        dialog.dispatchPermissionResult(intro, listener);
        AppStart.grantTransferPermissions();
        // After the grant the same dialog object dispatches again, and this time only
        // onPermissionsGranted is expected.
        dialog.dispatchPermissionResult(intro, listener);
        assertEquals(Arrays.asList("denied", "granted"), calls);
    }

    /**
     * Builds an array of count copies of one answer; a count of 0 yields an empty array.
     */
    private static int[] answers(int count, int answer) {
        int[] answers = new int[count];
        Arrays.fill(answers, answer);
        return answers;
    }

    /**
     * A missing id gives a NullPointerException and a view that is not a TextView gives a
     * ClassCastException, and either one fails the test.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void roamingDialogAnswersAndClosesOnConnectivity() {
        // The CUSTOM_TEXT extra is expected to appear verbatim as the dialog's body text.
        Intent intent = new Intent().putExtra("CUSTOM_TEXT", "Roaming charges apply");
        RoamingActivity roaming = AppStart.open(RoamingActivity.class, intent);
        assertEquals("Roaming charges apply", ((TextView) roaming.findViewById(R.id.dialog_text)).getText().toString());
        // The positive button is expected to answer RESULT_OK and close the screen.
        roaming.findViewById(R.id.positive_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(roaming).getResultCode());
        assertTrue(roaming.isFinishing());

        // Without CUSTOM_TEXT the screen is expected to wait on connectivity instead of showing a
        // prompt.
        RoamingActivity waiting = AppStart.open(RoamingActivity.class, new Intent());
        assertTrue(waiting.isListening());
        // A connection alone does not close the screen; only the later disconnect does, and it
        // answers RESULT_CANCELED.
        waiting.onConnected(1);
        assertFalse(waiting.isFinishing());
        waiting.onDisconnected();
        assertTrue(waiting.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(waiting).getResultCode());
    }

    @Test
    public void networkServiceBindsAndStarts() {
        Intent change = new Intent("com.minonia.android.p2p.CHANGE_NETWORKS_ACTION");
        // Only create() runs, so onBind and onStartCommand below are called by hand with the same
        // change intent.
        ServiceController<MCTNetworkService> controller = Robolectric.buildService(MCTNetworkService.class, change).create();
        MCTNetworkService service = controller.get();
        // The local binder must hand back the very service instance the controller created.
        assertSame(service, ((MCTNetworkService$MCTNetworkServiceLocalBinder) service.onBind(change)).getService());
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(change, 0, 1));
        // Destroying the service ends its lifecycle within this test.
        controller.destroy();
    }

    @Test
    public void launcherStartsEachScreen() {
        MobileContentTransferIntro intro = AppStart.landing();
        ActivityLauncher launcher = intro.mActivityLauncher;
        // The flow is started from the application context, and a start from a non-activity
        // context needs FLAG_ACTIVITY_NEW_TASK; that is why the flag is checked and the intent is
        // read from the application's shadow.
        launcher.launchMCTFlow(RuntimeEnvironment.getApplication());
        Intent flow = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModeSelectionActivity.class.getName(), flow.getComponent().getClassName());
        assertTrue((flow.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hello");
        // A send intent with text is expected to be accepted and forwarded to an activity whose
        // class name ends in OneTouchUploadActivity, carrying the same text.
        assertTrue(launcher.launchActivity(intro, share));
        Intent upload = shadowOf(intro).getNextStartedActivity();
        assertEquals("hello", upload.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(upload.getComponent().getClassName().endsWith("OneTouchUploadActivity"));
        // A view intent is expected to be refused, and the launcher returns false for it.
        assertFalse(launcher.launchActivity(intro, new Intent(Intent.ACTION_VIEW)));

        // For MANDATORY_PERMISSION_GRANTED_ROOTACTIVITY, the started intent is expected to carry 9
        // under FROM_ROOTACTIVITY_TO_RELAUNCH.
        launcher.launchPermissionActivity(intro, ActivityLauncher.MANDATORY_PERMISSION_GRANTED_ROOTACTIVITY, 2, false);
        assertEquals(9, shadowOf(intro).getNextStartedActivity().getIntExtra("FROM_ROOTACTIVITY_TO_RELAUNCH", 0));
    }
}
