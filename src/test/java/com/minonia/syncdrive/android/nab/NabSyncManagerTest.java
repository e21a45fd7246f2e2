/*
 * Tests NabSyncManager.synchronize against NabServer through the NabSyncInformations in each
 * result. They cover new, server and synced counts, and a phone-deleted contact brought back by a
 * forced restore exactly once. They check that only accounts passed to setAccounts are synced and
 * that an expired session leads to a new login. They also cover the error codes of refused syncs.
 * Each test logs in through loggedIn and waits on synchronize through sync, which blocks by
 * polling the main looper.
 */
package com.minonia.syncdrive.android.nab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.bridato.syncdrive.android.model.nab.NabErrors;
import com.minonia.syncdrive.android.nab.api.NabAccount;
import com.minonia.syncdrive.android.nab.api.NabSyncInformations;
import com.vallevel.service.NabServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NabSyncManagerTest extends NabTestBase {

    /**
     * Builds a new NabManager on each call, logs it in and returns its sync manager.
     */
    private NabSyncManager loggedIn() throws Exception {
        NabManager manager = newManager();
        manager.doAuth(NabServer.URL, TOKEN);
        return manager.getSyncManager();
    }

    /**
     * The sync details travel in the result map under nab_sync_informations.
     */
    private static NabSyncInformations informations(Result result) {
        return (NabSyncInformations) result.data.get("nab_sync_informations");
    }

    /**
     * Runs a sync with no options and waits for its outcome, whether success or failure.
     */
    private Result sync(NabSyncManager sync) throws Exception {
        Result result = new Result();
        sync.synchronize(null, result);
        return result.await();
    }

    @Test
    public void syncSendsTheDeviceContactsAndReportsWhatItDid() throws Exception {
        long ann = addContact(null, null, "Ann");
        addContact("bob@example.com", "com.example", "Bob");
        NabSyncManager sync = loggedIn();

        NabSyncInformations first = informations(sync(sync));
        assertEquals(2, first.getLastSyncNewContacts());
        assertEquals(2, first.getTotalServerCount());
        // Both the phone contact and the contact in the other account are sent on the first sync.
        assertEquals(2, first.getTotalSyncedCount());
        assertEquals(NabErrors.CONTACT_SYNC_STATUS_SUCCEEDED, first.getLastSyncStatus());

        ContentValues changed = new ContentValues();
        changed.put(Data.DATA1, "Ann Lee");
        // Renaming Ann changes her contact. With Cid added, the second sync counts two new
        // contacts, while the server total only grows to 3 because Ann's entry is replaced.
        context.getContentResolver().update(Data.CONTENT_URI, changed, "raw_contact_id=?", new String[] {String.valueOf(ann)});
        addContact(null, null, "Cid");
        NabSyncInformations second = informations(sync(sync));
        assertEquals("one added, one replaced", 2, second.getLastSyncNewContacts());
        assertEquals(3, second.getTotalServerCount());
        // The manager keeps the last reported informations object, the same instance that was
        // handed to the callback.
        assertSame(second, sync.getSyncInformations());

        Result fresh = new Result();
        // Passing true asks the server again; passing false returns the object held since, the
        // same instance.
        sync.retrieveSyncInformations(fresh, true);
        assertEquals(3, informations(fresh.await()).getTotalServerCount());
        Result cached = new Result();
        sync.retrieveSyncInformations(cached, false);
        assertSame(informations(fresh), informations(cached.await()));
    }

    private Result restore(NabSyncManager sync) throws Exception {
        Result result = new Result();
        // The sync-force-restore flag in the options map makes the sync a restore; the map is
        // wrapped in a HashMap, giving a mutable copy.
        sync.synchronize(new HashMap<String, Object>(Collections.singletonMap("sync-force-restore", true)), result);
        return result.await();
    }

    @Test
    public void contactDeletedOnTheDeviceIsSeenAndRestoredOnce() throws Exception {
        long ann = addContact(null, null, "Ann");
        addContact(null, null, "Bob");
        NabSyncManager sync = loggedIn();
        sync(sync);

        // Deleting the data rows and then the raw contact removes Ann from the phone while the
        // server still has her.
        context.getContentResolver().delete(Data.CONTENT_URI, "raw_contact_id=?", new String[] {String.valueOf(ann)});
        context.getContentResolver().delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, ann), null, null);
        Result changed = new Result();
        sync.retrieveSyncInformations(changed, true);
        // The refreshed informations show the pending restore only through toString, checked here
        // as toRestore=1.
        assertTrue(informations(changed.await()).toString().contains("toRestore=1"));

        assertEquals(1, informations(restore(sync)).getLastSyncNewContacts());
        // A second restore finds nothing missing, so it brings back 0 contacts.
        assertEquals(0, informations(restore(sync)).getLastSyncNewContacts());
        assertEquals(Arrays.asList("Ann", "Bob"), names(null));
        // A plain sync after the restore sends nothing, which shows the restored contact was not
        // left marked as changed.
        assertEquals("the restored contact is not dirty", 0, informations(sync(sync)).getLastSyncNewContacts());
    }

    @Test
    public void onlyTheChosenAccountsAreSynced() throws Exception {
        addContact(null, null, "Ann");
        addContact("bob@example.com", "com.example", "Bob");
        NabSyncManager sync = loggedIn();
        Result accounts = new Result();
        sync.retrieveAccounts(accounts);
        List<NabAccount> all = (List<NabAccount>) accounts.await().data.get("nab_accounts");
        assertEquals(2, all.size());
        // The test does not rely on the order of the returned list; it picks the account by its
        // login.
        NabAccount bob = all.get(0).getLogin().equals("bob@example.com") ? all.get(0) : all.get(1);

        // Only Bob's account is passed, after being activated, so the phone contact Ann is left
        // out and the server holds one contact.
        bob.setActive(true);
        sync.setAccounts(Collections.singletonList(bob));
        NabSyncInformations informations = informations(sync(sync));
        assertEquals(1, informations.getTotalServerCount());
        assertEquals("bob@example.com", informations.getListNabAccount().get(0).getLogin());
    }

    @Test
    public void expiredTokenIsRetriedWithANewLogin() throws Exception {
        addContact(null, null, "Ann");
        NabSyncManager sync = loggedIn();
        // Invalidates the server sessions; the sync still succeeds because it logs in again with
        // the stored token.
        server.expireSessions();
        assertEquals(1, informations(sync(sync)).getTotalServerCount());

        // With the account removed, the retried login fails and the sync reports 3.
        server.removeAccount(TOKEN);
        assertEquals("the new login is refused: not authenticated", 3, sync(sync).code());
    }

    @Test
    public void refusedSyncsGiveTheirCodes() throws Exception {
        addContact(null, null, "Ann");
        addContact(null, null, "Bob");
        // Account figures under which two contacts are refused as over quota, with code 5.
        server.addAccount(TOKEN, 1, 2);
        NabSyncManager sync = loggedIn();
        assertEquals("over quota", 5, sync(sync).code());

        // The battery callback in newManager returns this field on every isOk call, so setting it
        // false fails the next sync with 8. It is set back so that the following case reaches the
        // network check.
        batteryOk = false;
        assertEquals("battery", 8, sync(sync).code());
        batteryOk = true;

        Result wifiOnly = new Result();
        // setNetWork with true sets Wi-Fi only; the test runs on what counts as a mobile network,
        // so the sync is refused with 6.
        sync.setNetWork(true, wifiOnly);
        assertEquals("Wi-Fi only is set", 0, wifiOnly.await().code());
        assertEquals("Wi-Fi only on a mobile network", 6, sync(sync).code());
    }

    @Test
    public void invalidUrlCompletesTheAuthentication() throws Exception {
        addContact(null, null, "Ann");
        NabManager manager = newManager();
        // Logs in at an address the server cannot serve. The sync then succeeds once
        // completeAuthentication, reached through getAuthUrl, has logged in again at NabServer.URL
        // and returned it.
        manager.doAuth("http://127.0.0.1/old", TOKEN);
        completeAuthentication = () -> {
            manager.doAuth(NabServer.URL, TOKEN);
            return NabServer.URL;
        };
        Result result = sync(manager.getSyncManager());
        assertEquals(1, informations(result).getTotalServerCount());
    }
}
