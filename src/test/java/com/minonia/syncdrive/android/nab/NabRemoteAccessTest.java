/*
 * Checks NabRemoteAccess after a sync of phone contacts. GET_REMOTE_ACCOUNTS returns the accounts
 * set on the sync manager, and REFRESH_ACTIVITY returns contact activity per period. A freshly
 * built NabManager finds the same activity in its activities field, so it outlives the manager
 * that fetched it.
 */
package com.minonia.syncdrive.android.nab;

import static org.junit.Assert.assertEquals;

import com.bridato.syncdrive.android.model.nab.util.NabActions;
import com.minonia.syncdrive.android.nab.api.ENabActivityPeriod;
import com.minonia.syncdrive.android.nab.api.INabActivityPeriod;
import com.minonia.syncdrive.android.nab.api.NabAccount;
import com.vallevel.service.NabServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NabRemoteAccessTest extends NabTestBase {

    @Test
    public void contactActivityIsReadAndKeptAcrossRestarts() throws Exception {
        addContact(null, null, "Ann");
        addContact(null, null, "Bob");
        NabManager manager = newManager();
        manager.doAuth(NabServer.URL, TOKEN);
        // The phone account serves both to choose what is synced and as the expected
        // GET_REMOTE_ACCOUNTS answer, compared with equals.
        NabAccount phone = new NabAccount("", "", "", false, true, true);
        manager.getSyncManager().setAccounts(Collections.singletonList(phone));
        Result sync = new Result();
        manager.getSyncManager().synchronize(null, sync);
        sync.await();

        Result accounts = new Result();
        manager.getRemoteAccess().makeServiceCall(NabActions.GET_REMOTE_ACCOUNTS, null, accounts);
        assertEquals(Collections.singletonList(phone), accounts.await().data.get("nab_accounts"));

        Result refresh = new Result();
        manager.getRemoteAccess().makeServiceCall(NabActions.REFRESH_ACTIVITY, null, refresh);
        // For REFRESH_ACTIVITY the result map is keyed by ENabActivityPeriod rather than by
        // string, hence the raw cast.
        Map<ENabActivityPeriod, INabActivityPeriod> activities = (Map) refresh.await().data;
        Map<String, Integer> week = activities.get(ENabActivityPeriod.LAST_WEEK).getContactActivities();
        assertEquals(2, week.size());
        // Each of the two synced contacts shows one activity in the last week, and the last month
        // holds the same entries.
        assertEquals(Integer.valueOf(1), week.values().iterator().next());
        assertEquals(week, activities.get(ENabActivityPeriod.LAST_MONTH).getContactActivities());

        Map<ENabActivityPeriod, INabActivityPeriod> reloaded = newManager().getRemoteAccess().activities;
        assertEquals(week, reloaded.get(ENabActivityPeriod.LAST_WEEK).getContactActivities());
    }
}
