/*
 * getRemoteAccounts answers at once from the sync launcher's contact-sync accounts.
 * refreshActivity keeps the caller's observer, registers this object on the SDK remote access and
 * asks for a refresh; the answer comes back in onRemoteAccessState, which unregisters through
 * dispose, groups the contact activities by period and ends the stored observer once. The
 * registered flag lets dispose run any number of times but unregister at most once.
 */
package com.minonia.syncdrive.android.nab.vox;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.minonia.syncdrive.android.nab.api.ENabActivityPeriod;
import com.minonia.syncdrive.android.nab.api.INabActivityPeriod;
import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.NabAccount;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.minonia.syncdrive.android.nab.api.RemoteAccessApi;
import com.minonia.util.Log;
import com.vallevel.api.remoteaccess.RemoteAccessException;
import com.vallevel.api.remoteaccess.RemoteAccessObserver;
import com.vallevel.api.remoteaccess.RemoteAccessState;
import com.vallevel.api.remoteaccess.RemoteAccessStateKey;
import com.vallevel.api.remotecontacts.impl.ContactActivityImpl;
import com.vallevel.api.sync.launcher.SyncAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remote access through the SDK. The remote accounts are the device accounts the sync sends to the
 * server; the activity answer becomes one INabActivityPeriod for each period.
 */
public class RemoteAccessImpl implements RemoteAccessApi, RemoteAccessObserver {
    static final String TAG = RemoteAccessImpl.class.getSimpleName();
    private final Log log;
    private final SdkAccess sdkAccess;
    /**
     * Observer of the pending refresh; it is cleared after onEnd, so later states do not reach it
     * again.
     */
    private IOperationObserver observer;
    private boolean registered;

    public RemoteAccessImpl(Log log, SdkAccess sdkAccess) {
        this.log = log;
        this.sdkAccess = sdkAccess;
    }

    @Override
    public void getRemoteAccounts(IOperationObserver observer) {
        // A null list from the SDK still ends the observer, with an empty list.
        List<NabAccount> accounts = new ArrayList<NabAccount>();
        List<SyncAccount> syncAccounts = sdkAccess.getSyncApi().getContactSyncAccounts();
        if (syncAccounts != null) {
            for (SyncAccount account : syncAccounts) {
                // The last argument is true for every account built here.
                accounts.add(new NabAccount(account.getAccountDisplayName(), account.getAccountName(),
                        account.getAccountType(), account.isDefault(), account.isReadWrite(), true));
            }
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        // The result code is left at its default 0, so this call reports success even with no
        // accounts.
        data.put("nab_accounts", accounts);
        OperationResult result = new OperationResult();
        result.setData(data);
        observer.onEnd(result);
    }

    @Override
    public void refreshActivity(IOperationObserver observer) throws NabException {
        this.observer = observer;
        try {
            // The observer is registered before the refresh is asked for, so the answer cannot
            // arrive unheard; if registering fails, the stored observer is cleared, the error is
            // wrapped and no refresh is asked for.
            sdkAccess.getRemoteAccess().registerObserver(this);
            registered = true;
        } catch (RemoteAccessException e) {
            this.observer = null;
            throw new NabException(e);
        }
        sdkAccess.getRemoteAccess().refreshContactsActivity();
    }

    @Override
    public void onRemoteAccessState(RemoteAccessState state, Map<RemoteAccessStateKey, Object> property) {
        log.debug(TAG, "onRemoteAccessState, state = " + state);
        // Unregistering comes first, so this object stops listening after any state, a failed one
        // included.
        dispose();
        HashMap<ENabActivityPeriod, INabActivityPeriod> activities = new HashMap<ENabActivityPeriod, INabActivityPeriod>();
        List<ContactActivityImpl> responseValue = property == null ? null
                : (List<ContactActivityImpl>) property.get(RemoteAccessStateKey.RESPONSE_VALUE);
        OperationResult result = new OperationResult();
        if (responseValue == null) {
            // No answer is a failure, so the stored activities are kept.
            result.setResultCode(3);
            responseValue = new ArrayList<ContactActivityImpl>();
        }
        for (ContactActivityImpl activity : responseValue) {
            // Type 1 maps to LAST_WEEK and every other type to LAST_MONTH; for example, activities
            // of types 1, 2 and 0 yield one LAST_WEEK entry and a LAST_MONTH entry holding two
            // contacts.
            ENabActivityPeriod period = activity.getActivityType() == 1 ? ENabActivityPeriod.LAST_WEEK
                    : ENabActivityPeriod.LAST_MONTH;
            if (!activities.containsKey(period)) {
                activities.put(period, new NabActivityPeriod());
            }
            // A contact seen twice in the same period keeps the value of the later activity.
            activities.get(period).getContactActivities().put(activity.getContactId(), activity.getActivityValue());
        }
        // Data is set only on success, so on failure the observer gets code 3 and null data.
        if (result.getResultCode() == 0) {
            result.setData(activities);
        }
        // The observer is read and cleared under the lock, so the result is delivered at most once
        // per stored observer.
        synchronized (this) {
            if (observer != null) {
                observer.onEnd(result);
                observer = null;
            }
        }
    }

    public final synchronized void dispose() {
        if (!registered) {
            return;
        }
        registered = false;
        try {
            sdkAccess.getRemoteAccess().unregisterObserver(this);
        } catch (RemoteAccessException e) {
            log.debug(TAG, "dispose", e);
        }
    }
}
