/*
 * Checks the SIM import in NabManager. After doAuth, importSimContacts copies each contact of the
 * SIM account type and reports progress and counts in the result map. A second run skips contacts
 * already imported, and an import before login fails. Where the copies land depends on whether an
 * account of DEFAULT_TYPE exists in the AccountManager.
 */
package com.minonia.syncdrive.android.nab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.vallevel.service.NabServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NabImportManagerTest extends NabTestBase {
    /**
     * Account type that becomes the import target once an account of it is registered;
     * names(DEFAULT_TYPE) then finds the copies there.
     */
    private static final String DEFAULT_TYPE = "com.bridato.syncdrive.android.nab";

    @Test
    public void importsSimContactsOnceOntoThePhoneOrIntoTheDefaultAccount() throws Exception {
        addContact("SIM", "vnd.sec.contact.sim", "Ann");
        addContact("SIM", "vnd.sec.contact.sim", "Bob");
        addContact(null, null, "Cid");
        addContact("bob@example.com", "com.example", "Dan");
        NabManager manager = newManager();
        manager.doAuth(NabServer.URL, TOKEN);

        Result result = new Result();
        manager.importSimContacts(null, result);

        assertEquals(0, result.await().code());
        // Result formats progress as position/total followed by the message, so the two SIM
        // contacts give 1/2 Ann and 2/2 Bob; Cid and Dan are not counted.
        assertEquals(Arrays.asList("1/2 Ann", "2/2 Bob"), result.progress);
        assertEquals(2L, result.data.get("nab_contacts_to_import"));
        assertEquals(2L, result.data.get("nab_contacts_imported"));
        assertEquals(0L, result.data.get("nab_contacts_not_imported"));
        // names(null) lists only contacts without an account type, so it holds the two copies plus
        // Cid; the SIM originals and Dan are filtered out.
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), names(null));

        Result again = new Result();
        manager.importSimContacts(null, again);
        // Running again with the same contacts counts both as not imported and leaves the phone
        // list unchanged.
        assertEquals(2L, again.await().data.get("nab_contacts_not_imported"));
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), names(null));

        // Registering an account of DEFAULT_TYPE redirects the next import into it, and both
        // contacts are imported there even though phone copies already exist.
        shadowOf(AccountManager.get(context)).addAccount(new Account("me", DEFAULT_TYPE));
        Result intoAccount = new Result();
        manager.importSimContacts(null, intoAccount);
        assertEquals(2L, intoAccount.await().data.get("nab_contacts_imported"));
        assertEquals(Arrays.asList("Ann", "Bob"), names(DEFAULT_TYPE));
    }

    @Test
    public void importBeforeLoginFails() throws Exception {
        addContact("SIM", "vnd.sec.contact.sim", "Ann");
        Result result = new Result();
        newManager().importSimContacts(null, result);

        // Without doAuth the call fails with code 3 and no copy appears.
        assertEquals("not authenticated", 3, result.await().code());
        assertEquals("nothing imported", Arrays.asList(), names(null));
    }
}
