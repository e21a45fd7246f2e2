/*
 * Robolectric tests play the new phone against a TransferService running in the same process,
 * which is bound through the Mct singleton as the old phone. setUp grants the contact permissions,
 * registers TestDevice, inserts one named contact, binds the service and keeps its remote
 * interface. It also stores the interface's getCount() result, which later tests use as the old
 * phone's port. The tests walk the client screens by opening each one from an intent that
 * started() waits for. started() buffers every intent it drains from the application shadow, so an
 * intent not yet asked for stays available for a later call. Work that runs on other threads is
 * awaited by polling with main-looper idling, and pairByPin assumes setUp has already connected
 * the old phone.
 */
package com.bridato.syncdrive.android.ui.newphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.DataSetObserver;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.support.v4.content.LocalBroadcastManager;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.activities.CancelRestoreActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientContentTransferActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientExitActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientInProgressActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientIpAndPortEntryActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientTransferSummaryActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MCTQRCodeScanning;
import com.bridato.syncdrive.android.ui.p2p.activities.ResumeRestoreActivity;
import com.bridato.syncdrive.android.ui.p2p.vouchers.MctVoucherEntryActivity;
import com.minonia.mct.sdk.pairing.qr.QRCamera;
import com.minonia.mct.sdk.pairing.qr.QRGenerator;
import com.minonia.p2p.utilities.QRCode;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientPinEntryActivity;
import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.content.transfer.utilities.TransferService;
import com.minonia.mct.sdk.content.transfer.utilities.TransferServiceRemoteInterface;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.device.TestDevice;
import standin.voucherserver.VoucherServer;

@RunWith(RobolectricTestRunner.class)
public class NewPhoneTest {
    private Application app;
    /**
     * This field is set inside the connection callback and stays null until the main looper is
     * idled during setUp.
     */
    private TransferServiceRemoteInterface oldPhone;
    /**
     * This value is entered as the port on the IP screen and put into the QR code, so pairing
     * reaches the service bound in setUp.
     */
    private int port;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both read and write access to contacts are granted, so contacts can be read from and
        // written into the provider during the tests.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        TestDevice.register();
        // Registers / with 1,048,576 total blocks and 524,288 free and available blocks, giving
        // storage queries on that path a known size.
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        // The new raw contact's id is the last path segment of the URI returned by the insert.
        long raw = Long.parseLong(TestDevice.insert(ContactsContract.RawContacts.CONTENT_URI, "account_type", "local").getLastPathSegment());
        // A structured-name row tied to that raw contact makes one named contact, which is what
        // contacts() counts.
        TestDevice.insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, raw, Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, Data.DATA1, "Ada");
        TransferService service = Robolectric.setupService(TransferService.class);
        // Any bindService call for TransferService is now answered with this service's binder
        // instead of being ignored.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TransferService.class), service.onBind(null));
        Mct.getInstance().bind(app, new MobileContentTransfer.ServiceConnectionListener() {
            @Override
            public void onServiceConnected(ServiceConnection connection, TransferServiceRemoteInterface service) {
                oldPhone = service;
            }
        });
        // The connection callback is posted to the main looper; without this idle, oldPhone stays
        // null and the next calls throw.
        shadowOf(Looper.getMainLooper()).idle();
        // The progress listener overrides nothing, so only ContentProgress's own defaults run.
        Mct.getInstance().getItemCollection("p2p", new ContentProgress() {
        });
        // setFlagForId is expected to accept id 0 and report true.
        assertTrue(oldPhone.setFlagForId(0, false));
        port = oldPhone.getCount();
    }

    /** Stops this test's transfer and server, so no thread of theirs runs into the next test. */
    @After
    public void tearDown() throws Exception {
        oldPhone.startAll();
        oldPhone.pauseAll();
    }

    /**
     * met() may throw, which lets conditions make calls with checked exceptions.
     */
    interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Polls for up to 30 seconds, idling the main looper and sleeping 20 ms between checks; a
     * condition that is already true returns without idling, and running out of time fails with
     * "timed out".
     */
    static void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * This buffer lives as long as one test instance and holds intents drained but not yet claimed
     * by started().
     */
    private final java.util.List<Intent> started = new java.util.ArrayList<>();

    /** Waits for the app to start an activity with this action or of this class. */
    private Intent started(final String what) throws Exception {
        // A one-element array carries the match out of the anonymous condition, which can only
        // capture effectively final locals.
        final Intent[] found = new Intent[1];
        await(new Condition() {
            @Override
            public boolean met() {
                // Every queued start is moved into the buffer, because the shadow hands back each
                // intent only once.
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    started.add(next);
                }
                for (Intent intent : started) {
                    // Matches when the action equals what, or when the explicit component's class
                    // name ends with it (&& binds before ||). A later match replaces an earlier
                    // one, so the last matching intent in the buffer wins.
                    if (what.equals(intent.getAction()) || intent.getComponent() != null && intent.getComponent().getClassName().endsWith(what)) {
                        found[0] = intent;
                    }
                }
                return found[0] != null;
            }
        });
        // Only the returned intent leaves the buffer, so it cannot be returned twice while the
        // other intents stay for later calls.
        started.remove(found[0]);
        return found[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Only a key-down Enter event is dispatched, so the screen has to act on key down for the
     * entry to take effect.
     */
    private static void enter(EditText text, String value) {
        text.setText(value);
        text.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Searches the view tree depth first in child order and returns the first Button whose text
     * matches, ignoring case; it returns null when none matches, so callers then fail with a
     * NullPointerException.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equalsIgnoreCase(text)) {
            return (Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Button found = button(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** IP and port entry, then the PIN entry: the picker's intent once the right PIN is in. */
    private Intent pairByPin() throws Exception {
        ClientIpAndPortEntryActivity entry = open(ClientIpAndPortEntryActivity.class, new Intent(app, ClientIpAndPortEntryActivity.class));
        ((EditText) entry.findViewById(R.id.ip_address_edit_text)).setText("127.0.0.1");
        ((EditText) entry.findViewById(R.id.port_edit_text)).setText(String.valueOf(port));
        entry.findViewById(R.id.connect_button).performClick();
        // The old phone's request to show its PIN arrives as an action intent whose pin extra
        // supplies the correct code.
        String pin = started("com.minonia.p2p.ACTION_SERVER_PIN_ACTIVITY").getStringExtra("pin");
        ClientPinEntryActivity pinEntry = open(ClientPinEntryActivity.class, started("ClientPinEntryActivity"));
        EditText pinText = pinEntry.findViewById(R.id.pin_edit_text);
        // The wrong PIN is the right one plus one, wrapped to four digits, so it never equals the
        // right one: "0123" becomes "0124", and "9999" becomes "0000".
        enter(pinText, String.format("%04d", (Integer.parseInt(pin) + 1) % 10000));
        assertEquals(app.getString(R.string.invalid_pin), started("WarningActivity").getStringExtra("BODY_FULL"));
        // The right PIN is typed into the same field after the warning.
        enter(pinText, pin);
        return started("ClientContentTransferActivity");
    }

    @Test
    public void ipAndPortEntryRefusesBadInput() {
        ClientIpAndPortEntryActivity entry = open(ClientIpAndPortEntryActivity.class, new Intent(app, ClientIpAndPortEntryActivity.class));
        EditText ip = entry.findViewById(R.id.ip_address_edit_text);
        EditText portText = entry.findViewById(R.id.port_edit_text);
        Button connect = entry.findViewById(R.id.connect_button);
        // 256 is out of the 0–255 range for an address part, so connect stays disabled.
        ip.setText("127.0.0.256");
        portText.setText(String.valueOf(port));
        assertFalse(connect.isEnabled());
        ip.setText("127.0.0.1");
        // 65536 is one past the highest TCP port, 65535.
        portText.setText("65536");
        assertFalse(connect.isEnabled());
        portText.setText(String.valueOf(port));
        assertTrue(connect.isEnabled());
        // A trailing dot makes an otherwise valid address invalid.
        ip.setText("127.0.0.1.");
        assertFalse(connect.isEnabled());
    }

    @Test
    public void fromIpEntryToTheRestoreAndTheExit() throws Exception {
        ClientContentTransferActivity picker = open(ClientContentTransferActivity.class, pairByPin());
        Button ok = button(picker.getWindow().getDecorView(), picker.getString(android.R.string.ok));
        assertTrue(ok.isEnabled());
        // The contact data is deleted before the transfer starts, so the count of 1 checked below
        // must come from the restore and not from setUp's insert.
        app.getContentResolver().delete(Data.CONTENT_URI, null, null);
        ok.performClick();
        ClientInProgressActivity inProgress = open(ClientInProgressActivity.class, started("ClientInProgressActivity"));
        ActivityController<ClientTransferSummaryActivity> summaryScreen = Robolectric.buildActivity(
                ClientTransferSummaryActivity.class, started("ClientTransferSummaryActivity")).setup();
        ClientTransferSummaryActivity summary = summaryScreen.get();
        assertTrue(inProgress.isFinishing());
        // After the restore completes, the RESTORE_INPROGRESS preference is expected to read "NO".
        assertEquals("NO", app.getSharedPreferences("RESTORE_DETAILS", 0).getString("RESTORE_INPROGRESS", null));
        assertEquals(1, contacts());
        summary.findViewById(R.id.action_button).performClick();
        ClientExitActivity exit = open(ClientExitActivity.class, started("ClientExitActivity"));
        // the closed summary's list no longer follows the partially transferred contacts
        final ExpandableListView categories = summary.findViewById(R.id.category_list);
        // The summary's adapter is set asynchronously, so the test waits for it before registering
        // an observer.
        await(() -> categories.getExpandableListAdapter() != null);
        final int[] changes = {0};
        // Counts each onChanged call on the adapter, so the test can check that nothing notifies
        // it after the screen is destroyed.
        categories.getExpandableListAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        summaryScreen.destroy();
        // sendBroadcastSync delivers the broadcast on this thread before returning, so the count
        // can be checked right after.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.minonia.mct.sdk.content.restore.partiallyTransferredContacts"));
        assertEquals(0, changes[0]);
        exit.findViewById(R.id.exit_sign_in_button).performClick();
        // The sign-in button is expected to start the splash screen with a flag that redirects to
        // authentication.
        assertTrue(started("SplashConnectingActivity").getBooleanExtra("redirect_to_auth_Activity", false));
    }

    @Test
    public void cancelInProgress() throws Exception {
        ClientContentTransferActivity picker = open(ClientContentTransferActivity.class, pairByPin());
        button(picker.getWindow().getDecorView(), picker.getString(android.R.string.ok)).performClick();
        ClientInProgressActivity inProgress = open(ClientInProgressActivity.class, started("ClientInProgressActivity"));
        // Clicking ik is expected to raise an AlertDialog, which is fetched as the latest dialog.
        inProgress.findViewById(R.id.ik).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's positive button is found by its text, since AlertDialog creates its buttons
        // itself.
        button(dialog.getWindow().getDecorView(), app.getString(R.string.cancel_transfer_positive)).performClick();
        // The cancel is expected to be handled only once the main looper runs its posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(inProgress.isFinishing());
        // After the cancel the app is expected to start the home screen, an ACTION_MAIN intent
        // with the launcher category.
        assertTrue(started(Intent.ACTION_MAIN).hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void qrScanningPairsWithTheOldPhone() throws Exception {
        open(MCTQRCodeScanning.class, new Intent(app, MCTQRCodeScanning.class));
        // the screen's transfer service connects before the camera sees the code
        shadowOf(Looper.getMainLooper()).idle();
        // The code carries the loopback address and the port from setUp, so decoding it leads back
        // to the service bound there.
        QRCode code = new QRCode(QRCode.Os.android, "127.0.0.1", port, "Home", "", "ABCDEFGHIJKLMNOP");
        // The QR code is rendered at 350 by 350 and pushed to QRCamera as the next image the
        // scanning screen reads.
        QRCamera.push(QRGenerator.generate(code.toString(), 350, 350));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(started("ClientContentTransferActivity"));
    }

    @Test
    public void voucherEntryRefusesUntilTheVoucherServiceRedeemsThenPairingOpens() throws Exception {
        MctVoucherEntryActivity voucher = open(MctVoucherEntryActivity.class, new Intent(app, MctVoucherEntryActivity.class));
        EditText code = voucher.findViewById(R.id.voucher_edit_text);
        View redeem = voucher.findViewById(R.id.redeem_button);
        // Redeeming with an empty field is expected to set the voucher_empty error on the field.
        redeem.performClick();
        assertEquals(app.getString(R.string.voucher_empty), code.getError().toString());
        code.setText("VOUCHER-2026");
        // A code is now present but the server answer is still false, so the voucher_not_redeemed
        // error is expected and the screen stays open.
        redeem.performClick();
        assertEquals(app.getString(R.string.voucher_not_redeemed), code.getError().toString());
        assertFalse(voucher.isFinishing());

        // The finally block resets the redeemed answer even if the click throws, so later tests
        // start from false.
        VoucherServer.answerRedeemedForTest(true);
        try {
            redeem.performClick();
        } finally {
            VoucherServer.answerRedeemedForTest(false);
        }
        assertNotNull(started("MCTQRCodeScanning"));
        assertTrue(voucher.isFinishing());
    }

    @Test
    public void cancelAndResumeRestore() throws Exception {
        // The screen is reached through its implicit action, which the package manager resolves to
        // an explicit component in this app's package; an unresolved action makes resolveActivity
        // return null and the test fail.
        Intent cancel = new Intent("com.minonia.p2p.CANCEL_RESTORE").setPackage(app.getPackageName());
        Intent resolved = new Intent(cancel).setComponent(new ComponentName(app,
                app.getPackageManager().resolveActivity(cancel, 0).activityInfo.name));
        CancelRestoreActivity cancelRestore = open(CancelRestoreActivity.class, resolved);
        cancelRestore.findViewById(R.id.positive_button).performClick();
        assertTrue(cancelRestore.isFinishing());
        // The resume screen is opened directly, and its positive button is expected to close it.
        ResumeRestoreActivity resume = open(ResumeRestoreActivity.class, new Intent(app, ResumeRestoreActivity.class));
        resume.findViewById(R.id.positive_button).performClick();
        assertTrue(resume.isFinishing());
    }

    /**
     * Counts only the structured-name rows, which is one row per named contact, and closes the
     * cursor before returning.
     */
    private int contacts() {
        android.database.Cursor cursor = app.getContentResolver().query(Data.CONTENT_URI, null,
                Data.MIMETYPE + "=?", new String[]{CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }
}
