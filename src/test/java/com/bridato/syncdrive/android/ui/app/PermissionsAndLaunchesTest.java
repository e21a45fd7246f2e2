package com.bridato.syncdrive.android.ui.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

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
    public void permissionRequestAndResult() throws Exception {
        MobileContentTransferIntro intro = AppStart.landing();
        intro.mActivityLauncher.launchPermissionActivity(intro, 7, 1, true);
        ShadowActivity.IntentForResult launch = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(1, launch.intent.getIntExtra("WHICH_SCREEN", 0));

        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, launch.intent).setup().get();
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_CONTACTS));
        AppStart.grantTransferPermissions();
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        permissions.onRequestPermissionsResult(1, asked, granted);
        assertTrue(permissions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());

        // the result reaches the landing page: MarshmallowPermissionHelper starts the data collection
        AppStart.<com.minonia.storage.preferences.PreferencesEndPoint>injected(intro, "mPreferencesEndPoint")
                .putString("manual_mdn", "5555550199");
        shadowOf(intro).receiveResult(launch.intent, Activity.RESULT_OK, null);
        DataCollectionWrapper collection = intro.mDataCollectionWrapper;
        assertEquals("5555550199", collection.getDataCollection().getAccount().get("msisdn"));
    }

    @Test
    public void denyDialogsLeadToTheExitDialog() {
        MobileContentTransferIntro intro = AppStart.landing();
        final List<String> calls = new ArrayList<String>();
        PermissionsDialogListener listener = new PermissionsDialogListener() {
            public void onAccept() { calls.add("accept"); }
            public void onDecline() { calls.add("decline"); }
            public void onPermissionsGranted() { calls.add("granted"); }
            public void onPermissionsDenied() { calls.add("denied"); }
            public void onPermissionsDeniedAgain() { calls.add("deniedAgain"); }
            public void onPermissionsFirstDenied() { calls.add("firstDenied"); }
        };
        ATTOverviewTransferActivity.firstOptionSelected = true;
        ATTOverviewTransferActivity.secondOptionSelected = false;
        PermissionsDenyDialog dialog = new PermissionsDenyDialog();
        dialog.dispatchPermissionResult(intro, listener);
        dialog.checkPermissions(intro, listener, false);
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals(intro.getString(R.string.permission_second_deny_title),
                ((TextView) second.findViewById(R.id.permission_title)).getText().toString());
        second.findViewById(R.id.negative_button).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertFalse(second.isShowing());
        assertEquals(intro.getString(R.string.permission_exit_button),
                ((TextView) exit.findViewById(R.id.negative_button)).getText().toString());
        exit.findViewById(R.id.negative_button).performClick();
        assertTrue(intro.isFinishing());

        AppStart.grantTransferPermissions();
        dialog.dispatchPermissionResult(intro, listener);
        assertEquals(Arrays.asList("deniedAgain", "granted"), calls);
    }

    @Test
    public void roamingDialogAnswersAndClosesOnConnectivity() {
        Intent intent = new Intent().putExtra("CUSTOM_TEXT", "Roaming charges apply");
        RoamingActivity roaming = AppStart.open(RoamingActivity.class, intent);
        assertEquals("Roaming charges apply", ((TextView) roaming.findViewById(R.id.dialog_text)).getText().toString());
        roaming.findViewById(R.id.positive_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(roaming).getResultCode());
        assertTrue(roaming.isFinishing());

        RoamingActivity waiting = AppStart.open(RoamingActivity.class, new Intent());
        assertTrue(waiting.isListening());
        waiting.onConnected(1);
        assertFalse(waiting.isFinishing());
        waiting.onDisconnected();
        assertTrue(waiting.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(waiting).getResultCode());
    }

    @Test
    public void networkServiceBindsAndStarts() {
        Intent change = new Intent("com.minonia.android.p2p.CHANGE_NETWORKS_ACTION");
        ServiceController<MCTNetworkService> controller = Robolectric.buildService(MCTNetworkService.class, change).create();
        MCTNetworkService service = controller.get();
        assertSame(service, ((MCTNetworkService$MCTNetworkServiceLocalBinder) service.onBind(change)).getService());
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(change, 0, 1));
        controller.destroy();
    }

    @Test
    public void launcherStartsEachScreen() {
        MobileContentTransferIntro intro = AppStart.landing();
        ActivityLauncher launcher = intro.mActivityLauncher;
        launcher.launchMCTFlow(RuntimeEnvironment.getApplication());
        Intent flow = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModeSelectionActivity.class.getName(), flow.getComponent().getClassName());
        assertTrue((flow.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hello");
        assertTrue(launcher.launchActivity(intro, share));
        Intent upload = shadowOf(intro).getNextStartedActivity();
        assertEquals("hello", upload.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(upload.getComponent().getClassName().endsWith("OneTouchUploadActivity"));
        assertFalse(launcher.launchActivity(intro, new Intent(Intent.ACTION_VIEW)));

        launcher.launchPermissionActivity(intro, ActivityLauncher.MANDATORY_PERMISSION_GRANTED_ROOTACTIVITY, 2, false);
        assertEquals(9, shadowOf(intro).getNextStartedActivity().getIntExtra("FROM_ROOTACTIVITY_TO_RELAUNCH", 0));
    }
}
