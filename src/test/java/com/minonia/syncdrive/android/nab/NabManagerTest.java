/*
 * Exercises the session lifecycle of NabManager against NabServer. It covers doAuth with a URL and
 * token, the push registration id the server targets, and resetApp as logout. It also covers a
 * pushed SYNC command that starts auto sync and gives the contact a source id. It checks the error
 * codes for an unreachable service, a login refused through the NabProxy service, and remote
 * access before login. Asynchronous effects are polled with await, which runs the main looper
 * between checks.
 */
package com.minonia.syncdrive.android.nab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.bridato.syncdrive.android.model.nab.util.NabActions;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.vallevel.service.DeviceServiceApi;
import com.vallevel.service.NabServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NabManagerTest extends NabTestBase {

    @Test
    public void logsInWithUrlAndTokenAndLogsOut() throws Exception {
        NabManager manager = newManager();
        // The registration id is given before login, and the later successful login hands it to
        // the server, as the push addressed to reg-1 shows.
        manager.onNewGcmRegistrationId("reg-1");

        manager.doAuth(NabServer.URL, "wrong-token");
        // A null push for the real token shows that the refused login registered nothing on the
        // server.
        assertNull("the server refused the token", server.push(TOKEN, "SYNC"));
        assertFalse("a refused login is no login", manager.isLoggedIn());

        manager.resetApp();
        assertFalse(manager.isLoggedIn());
        manager.doAuth(NabServer.URL, TOKEN);
        assertTrue(manager.isAuthenticated());
        assertEquals("reg-1", server.push(TOKEN, "SYNC").getString("to"));

        manager.onNewGcmRegistrationId("reg-2");
        // The new id reaches the server asynchronously, so the test polls until pushes are
        // addressed to reg-2.
        await(() -> "reg-2".equals(server.push(TOKEN, "SYNC").getString("to")));

        manager.resetApp();
        assertFalse(manager.isAuthenticated());
        // After resetApp the server holds no target for the token, so the push returns null.
        assertNull("logged out: no more pushes", server.push(TOKEN, "SYNC"));
    }

    @Test
    public void pushedSyncCommandStartsTheAutoSync() throws Exception {
        long contact = addContact(null, null, "Ann");
        NabManager manager = newManager();
        manager.onNewGcmRegistrationId("reg-1");
        manager.doAuth(NabServer.URL, TOKEN);
        // Auto sync is switched on and the accounts are retrieved and awaited before the push, so
        // the sync started by the push has this setup in place.
        manager.getSyncManager().setAutoSync(true, null);
        Result accounts = new Result();
        manager.getSyncManager().retrieveAccounts(accounts);
        accounts.await();
        boolean[] syncing = new boolean[1];
        // A one-element array lets the listener lambda set a flag that the polling condition
        // reads.
        manager.getSyncManager().addSyncListener(() -> syncing[0] = true);

        manager.onNewGcmPushReceived(server.push(TOKEN, "SYNC"));

        await(() -> syncing[0]);
        // The sync has reached the server once the raw contact carries a source id; until then the
        // column is null.
        await(() -> sourceId(contact) != null);
    }

    /**
     * Reads the sourceid column of one raw contact; the result of moveToFirst is not checked, so
     * the row must exist.
     */
    private String sourceId(long rawContactId) {
        android.database.Cursor cursor = context.getContentResolver().query(
                android.provider.ContactsContract.RawContacts.CONTENT_URI, new String[] {"sourceid"}, "_id=?",
                new String[] {String.valueOf(rawContactId)}, null);
        cursor.moveToFirst();
        String id = cursor.getString(0);
        cursor.close();
        return id;
    }

    @Test
    public void unreachableServiceFailsTheLogin() {
        // With the device service unavailable, doAuth throws a NabException carrying code 101
        // instead of returning.
        DeviceServiceApi.setAvailable(false);
        try {
            newManager().doAuth(NabServer.URL, TOKEN);
            fail();
        } catch (NabException e) {
            assertEquals(101, e.getErrorCode());
        }
    }

    @Test
    public void loginFromOneDeviceTooManyIsCode4() throws Exception {
        // Replaces the account set up in NabTestBase with other figures, under which a login
        // through the proxy ends with result code 4.
        server.addAccount(TOKEN, 100, 0);
        NabProxy proxy = newManager().createProxy();
        AtomicReference<OperationResult> result = new AtomicReference<>();
        // connect has to succeed before getService is used; its own callback is ignored.
        assertTrue(proxy.connect((OperationResult r) -> { }));
        Map<String, Object> params = new HashMap<>();
        params.put("nab_url", NabServer.URL);
        params.put("nab_auth_token", TOKEN);
        // login takes the URL and token under the nab_url and nab_auth_token keys and reports
        // through the callback, which stores the result in the AtomicReference for polling.
        proxy.getService().login(params, result::set);
        await(() -> result.get() != null);
        assertEquals(4, result.get().getResultCode());
        proxy.release();
    }

    @Test
    public void remoteAccessBeforeLoginIsNotAuthenticated() throws Exception {
        Result result = new Result();
        // GET_REMOTE_ACCOUNTS without a prior doAuth fails with code 100.
        newManager().getRemoteAccess().makeServiceCall(NabActions.GET_REMOTE_ACCOUNTS, null, result);
        assertEquals(100, result.await().code());
    }
}
