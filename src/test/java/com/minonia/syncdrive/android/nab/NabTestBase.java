/*
 * Shared setup for the NAB tests. Before each test the device service and NabServer are reset, an
 * account for TOKEN is added, and TestDevice registers its content provider. newManager builds
 * managers whose authentication and battery callbacks read the mutable completeAuthentication and
 * batteryOk fields, so a test steers them by assigning those fields. Contacts are written and read
 * through the content resolver with addContact and names. Asynchronous results are collected in
 * Result and polled with await.
 */
package com.minonia.syncdrive.android.nab;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.RuntimeEnvironment;

import com.bridato.syncdrive.android.model.nab.NabResultHandlerEx;
import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.bridato.syncdrive.android.model.nab.util.NabActions;
import com.minonia.syncdrive.android.nab.api.NabBatteryState;
import com.minonia.syncdrive.android.nab.api.NabExternalAuth;
import com.minonia.syncdrive.android.nab.api.NabExternalBattery;
import com.minonia.syncdrive.android.nab.vox.NabServiceFactoryImpl;
import com.minonia.util.LogImpl;
import com.vallevel.service.DeviceServiceApi;
import com.vallevel.service.NabServer;

import standin.device.TestDevice;

import org.junit.Before;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The address-book server and core-service stand-ins, reset for each test, with the device's contacts on
 * the stand-in device.
 */
public abstract class NabTestBase {
    /**
     * Token of the account set up before each test; tests log in with it, and other tokens are
     * refused.
     */
    static final String TOKEN = "auth-token-1";
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The server object is reset in setUpStandIns, so state from an earlier test does not carry
     * over.
     */
    final NabServer server = NabServer.get();
    /**
     * The battery callback reads this on every isOk call; tests set it false to make a sync fail
     * on the battery.
     */
    boolean batteryOk = true;
    /** what the application's authentication does when the server's address proved invalid */
    Callable<String> completeAuthentication;

    @Before
    public void setUpStandIns() {
        // Restores service availability, which a test may have switched off, and clears server
        // state before adding TOKEN's account; tests that need other limits call addAccount again.
        DeviceServiceApi.reset();
        server.reset();
        server.addAccount(TOKEN, 100, 2);
        TestDevice.register();
    }

    NabManager newManager() {
        // Each call builds an independent NabManager, yet data it stores, such as contact
        // activity, is seen by later managers, as NabRemoteAccessTest relies on.
        return new NabManager(context, new LogImpl(), new NabServiceFactoryImpl(), new NabExternalAuth() {
            @Override
            public String getAuthUrl() {
                try {
                    // Returns null while no test has set completeAuthentication; checked
                    // exceptions from the callable are wrapped because getAuthUrl declares none.
                    return completeAuthentication != null ? completeAuthentication.call() : null;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }, new NabExternalBattery() {
            @Override
            public boolean isOk() {
                return batteryOk;
            }

            @Override
            public void addListener(NabBatteryState listener) {
            }
        }, null);
    }

    /**
     * Inserts a raw contact, with null name and type for a phone-only contact, then its name row;
     * returns the raw contact id that tests use to edit or delete it.
     */
    long addContact(String accountName, String accountType, String name) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, accountName);
        values.put(RawContacts.ACCOUNT_TYPE, accountType);
        long id = ContentUris.parseId(context.getContentResolver().insert(RawContacts.CONTENT_URI, values));
        setName(id, name);
        return id;
    }

    void setName(long rawContactId, String name) {
        ContentValues data = new ContentValues();
        data.put(Data.RAW_CONTACT_ID, rawContactId);
        data.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        // The name goes into DATA1, the column that names and the tests' updates read.
        data.put(Data.DATA1, name);
        context.getContentResolver().insert(Data.CONTENT_URI, data);
    }

    /**
     * Collects the names of all raw contacts of one account type, where null means contacts
     * without a type; ifnull maps a null type to the empty string so both match. The result is
     * sorted, so insertion order does not matter.
     */
    List<String> names(String accountType) {
        List<String> names = new ArrayList<String>();
        android.database.Cursor raw = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID},
                "ifnull(account_type, '')=?", new String[] {accountType == null ? "" : accountType}, null);
        while (raw.moveToNext()) {
            android.database.Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, new String[] {Data.DATA1},
                    "raw_contact_id=?", new String[] {raw.getString(0)}, null);
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
            cursor.close();
        }
        raw.close();
        Collections.sort(names);
        return names;
    }

    /** Runs the main looper until the condition holds, at most 20 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Deadline 20000 ms from now; the assertion fails the test once it has passed.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs pending main-looper work so callbacks posted there can make the condition true,
            // then sleeps 10 ms to let background threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Records one outcome and the progress before it. */
    static class Result implements NabResultHandlerEx {
        /**
         * Written from callback threads and read by the polling in await, hence volatile.
         */
        volatile Map<String, Object> data;
        volatile NabException error;
        volatile boolean done;
        /**
         * Not synchronized; tests read progress only after await has returned.
         */
        final List<String> progress = new ArrayList<String>();

        @Override
        public void onNabCallSuccess(NabActions action, Map<String, Object> result) {
            data = result;
            done = true;
        }

        @Override
        public void onNabCallFail(NabException exception) {
            error = exception;
            done = true;
        }

        @Override
        public void onNabCallProgress(long position, long total, String message) {
            // For example, position 1, total 2 and message Ann give 1/2 Ann.
            progress.add(position + "/" + total + " " + message);
        }

        Result await() throws Exception {
            // Waits for either callback; 20 s without one fails the test.
            NabTestBase.await(() -> done);
            return this;
        }

        int code() {
            // Gives 0 for success and the failure's error code otherwise, so tests compare one int
            // for both outcomes.
            return error != null ? error.getErrorCode() : 0;
        }
    }
}
