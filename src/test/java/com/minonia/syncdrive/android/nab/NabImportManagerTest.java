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
    private static final String DEFAULT_TYPE = "com.bridato.syncdrive.android.nab";

    @Test
    public void importsSimAndPhoneContactsIntoTheDefaultAccount() throws Exception {
        shadowOf(AccountManager.get(context)).addAccount(new Account("me", DEFAULT_TYPE));
        addContact("SIM", "vnd.sec.contact.sim", "Ann");
        addContact("SIM", "vnd.sec.contact.sim", "Bob");
        addContact(null, null, "Cid");
        addContact("bob@example.com", "com.example", "Dan");
        NabManager manager = newManager();
        manager.doAuth(NabServer.URL, TOKEN);

        Result result = new Result();
        manager.importSimContacts(null, result);

        assertEquals(0, result.await().code());
        assertEquals(Arrays.asList("1/3 Ann", "2/3 Bob", "3/3 Cid"), result.progress);
        assertEquals(3L, result.data.get("nab_contacts_to_import"));
        assertEquals(3L, result.data.get("nab_contacts_imported"));
        assertEquals(0L, result.data.get("nab_contacts_not_imported"));
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), names(DEFAULT_TYPE));
    }
}
