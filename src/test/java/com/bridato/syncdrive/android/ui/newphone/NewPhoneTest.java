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
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientIpAndPortEntryActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientPinEntryActivity;
import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.content.transfer.utilities.TransferService;
import com.minonia.mct.sdk.content.transfer.utilities.TransferServiceRemoteInterface;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class NewPhoneTest {
    private Application app;
    private TransferServiceRemoteInterface oldPhone;
    private int port;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        TestDevice.register();
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        long raw = Long.parseLong(TestDevice.insert(ContactsContract.RawContacts.CONTENT_URI, "account_type", "local").getLastPathSegment());
        TestDevice.insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, raw, Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, Data.DATA1, "Ada");
        TransferService service = Robolectric.setupService(TransferService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TransferService.class), service.onBind(null));
        Mct.getInstance().bind(app, new MobileContentTransfer.ServiceConnectionListener() {
            @Override
            public void onServiceConnected(ServiceConnection connection, TransferServiceRemoteInterface service) {
                oldPhone = service;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Mct.getInstance().getItemCollection("p2p", new ContentProgress() {
        });
        assertTrue(oldPhone.setFlagForId(0, false));
        port = oldPhone.getCount();
    }

    interface Condition {
        boolean met() throws Exception;
    }

    static void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private final java.util.List<Intent> started = new java.util.ArrayList<>();

    /** Waits for the app to start an activity with this action or of this class. */
    private Intent started(final String what) throws Exception {
        final Intent[] found = new Intent[1];
        await(new Condition() {
            @Override
            public boolean met() {
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    started.add(next);
                }
                for (Intent intent : started) {
                    if (what.equals(intent.getAction()) || intent.getComponent() != null && intent.getComponent().getClassName().endsWith(what)) {
                        found[0] = intent;
                    }
                }
                return found[0] != null;
            }
        });
        started.remove(found[0]);
        return found[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void enter(EditText text, String value) {
        text.setText(value);
        text.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
    }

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

    @Test
    public void fromIpEntryToTheRestore() throws Exception {
        ClientIpAndPortEntryActivity entry = open(ClientIpAndPortEntryActivity.class, new Intent(app, ClientIpAndPortEntryActivity.class));
        ((EditText) entry.findViewById(R.id.ip_address_edit_text)).setText("127.0.0.1");
        ((EditText) entry.findViewById(R.id.port_edit_text)).setText(String.valueOf(port));
        entry.findViewById(R.id.connect_button).performClick();
        String pin = started("com.minonia.p2p.ACTION_SERVER_PIN_ACTIVITY").getStringExtra("pin");
        ClientPinEntryActivity pinEntry = open(ClientPinEntryActivity.class, started("ClientPinEntryActivity"));
        EditText pinText = pinEntry.findViewById(R.id.pin_edit_text);
        enter(pinText, String.format("%04d", (Integer.parseInt(pin) + 1) % 10000));
        System.out.println("WRONG -> " + started("WarningActivity"));
        enter(pinText, pin);
        Intent picker = started("ClientContentTransferActivity");
        System.out.println("PICKER " + picker);
        Activity select = open(com.bridato.syncdrive.android.ui.p2p.activities.ClientContentTransferActivity.class, picker);
        Button ok = button(select.getWindow().getDecorView(), select.getString(android.R.string.ok));
        System.out.println("OK enabled " + ok.isEnabled());
        com.bridato.syncdrive.android.ui.Start.class.getDeclaredMethod("print", View.class, String.class).setAccessible(true);
        java.lang.reflect.Method m = com.bridato.syncdrive.android.ui.Start.class.getDeclaredMethod("print", View.class, String.class); m.setAccessible(true); m.invoke(null, select.getWindow().getDecorView(), " ");
        assertTrue(ok.isEnabled());
        ok.performClick();
        Intent progress = started("ClientInProgressActivity");
        Activity inProgress = open(com.bridato.syncdrive.android.ui.p2p.activities.ClientInProgressActivity.class, progress);
        await(new Condition() {
            @Override
            public boolean met() {
                return "NO".equals(app.getSharedPreferences("RESTORE_DETAILS", 0).getString("RESTORE_INPROGRESS", null));
            }
        });
        System.out.println("RESTORED; finishing=" + inProgress.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("STARTED " + next);
        }
        for (Intent i : started) System.out.println("EARLIER " + i);
    }
}
