package com.minonia.mct.sdk.content.transfer.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;

import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.transfer.Folder;
import com.minonia.mct.sdk.transfer.PeerToPeerRemoteStorageManager;
import com.minonia.mct.sdk.transfer.StorageObject;
import com.minonia.mct.sdk.transfer.UsageInfo;
import com.minonia.p2p.discovery.Identity;
import com.minonia.p2p.discovery.UDPPairing;
import com.minonia.p2p.utilities.Version;
import com.minonia.storage.factory.impl.FileOutputStreamFactoryImpl;
import com.minonia.util.Log;
import com.minonia.util.LogImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.TestDevice;

/**
 * Both phones in one process, through the service's binder: the old phone's server serves what the
 * stand-in device holds, the new phone pairs by PIN, takes the inventory, transfers and restores.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTransferTest {
    private final Log log = new LogImpl();
    private Application context;
    private TransferServiceRemoteInterface binder;
    private File photo;

    /**
     * Inserts a raw contact, then a name row and a mobile phone row in the Data table tied to the
     * raw contact's id, taken from the last path segment of the returned URI.
     */
    private static void contact(String name, String phone) {
        long raw = Long.parseLong(TestDevice.insert(ContactsContract.RawContacts.CONTENT_URI, "account_type", "local").getLastPathSegment());
        TestDevice.insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, raw, Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, Data.DATA1, name);
        TestDevice.insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, raw, Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, Data.DATA1, phone,
                Data.DATA2, CommonDataKinds.Phone.TYPE_MOBILE);
    }

    /**
     * The cursor is closed before returning; a null cursor would throw at getCount.
     */
    private int count(Uri uri, String selection) {
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    /**
     * Counts contacts as structured-name rows, one per contact() call, so it reads 2 after setUp
     * and again after a full restore.
     */
    private int contacts() {
        return count(Data.CONTENT_URI, Data.MIMETYPE + "='" + CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'");
    }

    private interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Polls every 50 ms and fails with "timed out" once 60 seconds have passed; an exception from
     * the condition ends the wait at once.
     */
    private static void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Grants the permissions to read and write contacts, read SMS and read and write the call
        // log before any content is taken.
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        TestDevice.register();
        contact("Ada Lovelace", "+15550111");
        contact("Alan Turing", "+15550112");
        TestDevice.insert(Uri.parse("content://sms"), "address", "+15550111", "body", "hi", "date", 1000L, "type", 1);
        TestDevice.insert(Uri.parse("content://sms"), "address", "+15550112", "body", "yo", "date", 2000L, "type", 1);
        TestDevice.insert(Calls.CONTENT_URI, Calls.NUMBER, "5550113", Calls.DATE, 3000L, Calls.DURATION, 60L, Calls.TYPE, 1);
        // The photo is a real file on external storage, and its MediaStore row holds that absolute
        // path.
        photo = new File(Environment.getExternalStorageDirectory(), "DCIM/cat.jpg");
        FileUtils.writeStringToFile(photo, "JPEG bytes", "UTF-8");
        TestDevice.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA, photo.getAbsolutePath());

        Map<String, RemoteStorageManager> managers = new HashMap<>();
        managers.put("p2p", new PeerToPeerRemoteStorageManager(log));
        Mct.getInstance().initialize(context, log, managers, new FileOutputStreamFactoryImpl(null), "", null, true, false,
                new ArrayList<>(Arrays.asList("wallpapers")));

        TransferService service = Robolectric.setupService(TransferService.class);
        // Robolectric hands this service's binder to any bindService call for its component, so
        // Mct.bind connects within the process.
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, TransferService.class), service.onBind(null));
        Mct.getInstance().bind(context, new MobileContentTransfer.ServiceConnectionListener() {
            @Override
            public void onServiceConnected(ServiceConnection connection, TransferServiceRemoteInterface service) {
                binder = service;
            }
        });
        // The connection callback is delivered on the main looper, so binder stays null until the
        // looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();

        // old phone: inventory, then the server
        Mct.getInstance().getItemCollection("p2p", new ContentProgress() {
        });
        assertTrue(binder.setFlagForId(0, false));
        // new phone: the server's address
        binder.registerItem("p2p", "127.0.0.1", binder.getCount(), false);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, whatever its outcome, before the next setUp binds a new service.
        binder.pauseAll();
    }

    /** The PIN the old phone shows: the extra of the PIN screen its server opens. */
    private String requestPin() throws Exception {
        // Asks for a PIN with test.PIN_CREATED passed along, then polls the started activities
        // until one with the server PIN action appears.
        binder.updatePair(4, "someText", "test.PIN_CREATED");
        final String[] pin = new String[1];
        await(new Condition() {
            @Override
            public boolean met() {
                // getNextStartedActivity removes each intent it returns, so intents with other
                // actions are dropped during the search.
                Intent intent = shadowOf(context).getNextStartedActivity();
                if (intent != null && "com.minonia.p2p.ACTION_SERVER_PIN_ACTIVITY".equals(intent.getAction())) {
                    pin[0] = intent.getStringExtra("pin");
                }
                return pin[0] != null;
            }
        });
        return pin[0];
    }

    @Test
    public void transfersAndRestoresEverything() throws Exception {
        String pin = requestPin();
        // Enters the correct PIN; acceptance shows as isPaused turning true, the opposite of what
        // refusesAWrongPin expects.
        binder.setNameForId(10000, pin);
        assertTrue(binder.isPaused());
        binder.removeById(3);
        binder.pauseById(0);
        binder.updateEntry(40000, null, 100000, true);
        // After removeById, pauseById and updateEntry in this order, the binder reports running,
        // which it does not when cloud is chosen.
        assertTrue(binder.isRunning());

        // one device: take away what the old phone extracted, so what comes back is the restore
        context.getContentResolver().delete(Data.CONTENT_URI, null, null);
        context.getContentResolver().delete(Uri.parse("content://sms"), null, null);
        context.getContentResolver().delete(Calls.CONTENT_URI, null, null);

        // Transferred files land under this directory at their original absolute path, as the
        // photo check below shows.
        File transferDir = new File(context.getFilesDir(), "transfer");
        // The wait ends only when RESTORE_DETAILS reports RESTORE_INPROGRESS as NO and the binder
        // is no longer enabled.
        binder.startSession(transferDir.getAbsolutePath(), "test.PROGRESS", "test.RESULT", 5120, true, false);
        await(new Condition() {
            @Override
            public boolean met() throws Exception {
                return "NO".equals(context.getSharedPreferences("RESTORE_DETAILS", 0).getString("RESTORE_INPROGRESS", null))
                        && !binder.isEnabled();
            }
        });

        // Each seeded contact, message and call came back once, with no duplicates.
        assertEquals(2, contacts());
        assertEquals(2, count(Uri.parse("content://sms"), null));
        assertEquals(1, count(Calls.CONTENT_URI, null));
        assertEquals("JPEG bytes", FileUtils.readFileToString(new File(transferDir, photo.getAbsolutePath()), "UTF-8"));
        SharedPreferences restore = context.getSharedPreferences("RESTORE_DETAILS", 0);
        // The restore writes counts for each category to RESTORE_DETAILS; the default of -1 makes
        // a missing key fail rather than read as 0.
        assertEquals(2, restore.getLong("RESTORE_sms.sync_COUNT", -1));
        assertEquals(2, restore.getLong("RESTORE_sms.sync_TOTALCOUNT", -1));
        assertEquals(1, restore.getLong("RESTORE_calllogs.sync_COUNT", -1));
    }

    @Test
    public void pairsOverUdp() throws Exception {
        // A one-element array, so the anonymous receiver can hand its result to the test thread.
        final Identity[] found = new Identity[1];
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                found[0] = (Identity) intent.getSerializableExtra("result");
            }
        }, new IntentFilter("test.PAIRED"));
        // Queues a pairing under id 42 with test.PAIRED as the action whose intent carries the
        // found Identity in its result extra.
        binder.queueTransfer(42, "new-id", "New phone", "product", "", "test.PAIRED");
        try {
            // A request under id 41 reaches the same port first; the asserts show that the first
            // result delivered is the one for old-id, not for the stray request.
            binder.startTransfer(41, "stray", "Other", "product", "127.0.0.1", UDPPairing.PORT);
            binder.startTransfer(42, "old-id", "Old phone", "product", "127.0.0.1", UDPPairing.PORT);
            await(new Condition() {
                @Override
                public boolean met() {
                    // Broadcasts are delivered on the main looper, so it is idled on every poll.
                    shadowOf(Looper.getMainLooper()).idle();
                    return found[0] != null;
                }
            });
        } finally {
            // clearAll runs even when the wait times out.
            binder.clearAll();
        }
        assertEquals("old-id", found[0].getKey());
        assertEquals(UDPPairing.PORT, found[0].getPort());
    }

    @Test
    public void refusesAWrongPin() throws Exception {
        String pin = requestPin();
        // The PIN plus one, wrapped to four digits: 9999 becomes 0000 and 0042 becomes 0043, so it
        // always differs from the shown PIN.
        binder.setNameForId(10000, String.format("%04d", (Integer.parseInt(pin) + 1) % 10000));
        assertFalse(binder.isPaused());
    }

    @Test
    public void cloudChosenHasNoPeerInventory() throws Exception {
        // Registers the cloud account instead of p2p; the same updateEntry call that starts the
        // run after pairing then leaves isRunning false.
        binder.registerItem("cloud", "127.0.0.1", binder.getCount(), false);
        binder.updateEntry(40000, null, 100000, true);
        assertFalse(binder.isRunning());
    }

    /** Stands in for the peer: hands back each file as it is, the first only once released. */
    private static class HeldStorage implements RemoteStorageManager {
        /**
         * Counted down when the first upload begins, so the test knows a file is in flight.
         */
        final CountDownLatch entered = new CountDownLatch(1);
        /**
         * Holds each upload until the test releases it; once released, it stays at zero, so later
         * uploads pass straight through.
         */
        final CountDownLatch release = new CountDownLatch(1);

        @Override
        public com.minonia.mct.sdk.transfer.File upload(com.minonia.mct.sdk.transfer.File file, TransferCallback callback) {
            entered.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Reports completion through the callback, then returns the same file object.
            callback.onComplete();
            return file;
        }

        @Override
        public String getAccountId() {
            return "p2p";
        }

        @Override
        public void disconnect() {
        }

        @Override
        public StorageObject parseStorageObject(JSONObject json) {
            return null;
        }

        @Override
        public Folder createFolder(Folder folder) {
            return folder;
        }

        @Override
        public com.minonia.mct.sdk.transfer.File download(com.minonia.mct.sdk.transfer.File file, TransferCallback callback) {
            // Returns the file without calling the callback.
            return file;
        }

        @Override
        public UsageInfo getUsage() {
            return null;
        }

        @Override
        public Version getServerVersion() {
            return null;
        }

        @Override
        public Version getClientVersion() {
            return null;
        }

        @Override
        public CapabilityChecker getCapabilityChecker() {
            return null;
        }

        @Override
        public Object getPeerDevice() {
            return null;
        }
    }

    @Test
    public void cancelStopsTheTransferAndTellsThePeer() throws Exception {
        // A second photo, so that one item is still pending when the cancel arrives.
        File second = new File(Environment.getExternalStorageDirectory(), "DCIM/dog.jpg");
        FileUtils.writeStringToFile(second, "more JPEG bytes", "UTF-8");
        TestDevice.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA, second.getAbsolutePath());
        // Rebuilds the inventory to include the second photo; the SMS rows are deleted afterwards,
        // so a restore would show up as rows coming back.
        Mct.getInstance().getItemCollection("p2p", new ContentProgress() {
        });
        context.getContentResolver().delete(Uri.parse("content://sms"), null, null);
        HeldStorage storage = new HeldStorage();
        // Replaces the p2p manager in Mct's map with the holding one before the session starts.
        Mct.getInstance().getRemoteStorageManagers().put("p2p", storage);

        binder.startSession(context.getFilesDir().getAbsolutePath(), "test.PROGRESS", "test.RESULT", 5120, true, false);
        // Blocks until the first upload has started and is held.
        storage.entered.await();
        Thread cancel = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // startAll runs on its own thread because it waits for the transfer thread,
                    // which is held inside upload until the release.
                    binder.startAll();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        cancel.start();
        // startAll has asked the handler to stop once it waits for the transfer thread to end
        while (!(cancel.getState() == Thread.State.WAITING && Arrays.toString(cancel.getStackTrace()).contains("TransferHandler.cancel"))) {
            Thread.sleep(10);
        }
        // Lets the held upload finish; the handler then stops instead of taking the next item, and
        // startAll returns.
        storage.release.countDown();
        cancel.join();

        assertFalse(binder.isEnabled());
        // the item being fetched when cancel came is finished, the next one isn't
        DB db = new DB(context);
        assertEquals(1, db.getPendingItems().get("photos.sync").size());
        db.close();
        // messages aren't restored
        assertEquals(0, count(Uri.parse("content://sms"), null));
        // The peer side learns of the cancel, seen as a started activity with the server-cancelled
        // action.
        await(new Condition() {
            @Override
            public boolean met() {
                Intent intent = shadowOf(context).getNextStartedActivity();
                return intent != null && "com.minonia.p2p.ACTION_SERVER_CANCELLED_ACTIVITY".equals(intent.getAction());
            }
        });
    }
}
