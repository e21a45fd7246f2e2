/*
 * Front end of the address-book service. It connects an SdkAccess wrapper, hands out remote
 * access, synchronization, push notification and settings helpers, and runs login, logout and SIM
 * contact import. Each operation stores its IOperationObserver in the shared observer field,
 * creates a listener for the SDK events, then calls the SDK; the listener later delivers an
 * OperationResult and clears the field. connect must run first, because the other methods use the
 * log and SDK handle it sets.
 */
package com.minonia.syncdrive.android.nab.vox;

import android.content.Context;
import android.text.TextUtils;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.vallevel.api.contactsimport.Account;
import com.vallevel.api.contactsimport.ContactsImport;
import com.vallevel.api.contactsimport.ContactsImportException;
import com.vallevel.api.userdirectory.AccountParameterKey;
import com.vallevel.api.userdirectory.UserDirectoryException;
import com.vallevel.api.userdirectory.UserDirectoryObserver;
import com.minonia.syncdrive.android.nab.api.IContactsImportProgressListener;
import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.NabServiceApi;
import com.minonia.syncdrive.android.nab.api.NabSettingsApi;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.minonia.syncdrive.android.nab.api.PushNotificationApi;
import com.minonia.syncdrive.android.nab.api.RemoteAccessApi;
import com.minonia.syncdrive.android.nab.api.SynchronizationApi;
import com.minonia.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NabServiceImpl implements NabServiceApi {
    static final String TAG = NabServiceImpl.class.getSimpleName();

    Log log;
    SdkAccess sdkAccess;
    /**
     * Observer of the operation in progress. It is written here and read and cleared by the
     * listener classes, so starting a new operation replaces any observer still pending.
     */
    IOperationObserver observer;
    /**
     * Most recent login or logout listener, kept so disconnect can unregister it.
     */
    private CoreServiceListener listener;

    private Context context;

    private SynchronizationImpl synchronization;
    private RemoteAccessImpl remoteAccess;
    private PushNotificationImpl pushNotification;

    @Override
    public void connect(Context context, Log log, IOperationObserver observer) {
        log.debug(TAG, "connect");
        this.context = context;
        this.log = log;
        sdkAccess = new SdkAccess(context, this.log);
        sdkAccess.connect(observer);
    }

    @Override
    public void disconnect() {
        log.debug(TAG, "disconnect");
        // Clearing the observer first means login, logout or import listeners that fire during
        // teardown deliver nothing.
        observer = null;
        if (listener != null) {
            // The cast holds because both the login and the logout listener implement
            // UserDirectoryObserver.
            listener.unregister((UserDirectoryObserver) listener);
            listener = null;
        }
        if (synchronization != null) {
            synchronization.dispose();
            synchronization = null;
        }
        if (remoteAccess != null) {
            remoteAccess.dispose();
            remoteAccess = null;
        }
        if (pushNotification != null) {
            pushNotification.unregister();
            pushNotification = null;
        }
        // sdkAccess is disconnected but not dropped, so helpers built afterwards still receive
        // this same instance.
        if (sdkAccess != null) {
            sdkAccess.disconnect();
        }
    }

    @Override
    public RemoteAccessApi getRemoteAccess() {
        // Built on first use and reused until disconnect drops it.
        if (remoteAccess == null) {
            remoteAccess = new RemoteAccessImpl(log, sdkAccess);
        }
        return remoteAccess;
    }

    @Override
    public SynchronizationApi getSynchronization() {
        if (synchronization == null) {
            synchronization = new SynchronizationImpl(context, log, sdkAccess);
        }
        return synchronization;
    }

    @Override
    public NabSettingsApi getSettings() {
        // Unlike the other getters, this returns a new settings object on each call.
        return new SettingsImpl(log, sdkAccess);
    }

    @Override
    public PushNotificationApi getPushNotification() {
        if (pushNotification == null) {
            pushNotification = new PushNotificationImpl(log, sdkAccess);
        }
        return pushNotification;
    }

    @Override
    public void logout(Map<String, Object> params, IOperationObserver observer) throws NabException {
        try {
            this.observer = observer;
            listener = new NabServiceImpl$LogoutListener(this);
            sdkAccess.getUserDirectoryApi().logout();
        } catch (UserDirectoryException e) {
            log.debug(TAG, "logout", e);
            this.observer = null;
            throw new NabException(e);
        }
    }

    @Override
    public void importSim(Map<String, Object> params, IContactsImportProgressListener listener, IOperationObserver observer) {
        ContactsImport ci = sdkAccess.getContactsImport();
        this.observer = observer;
        if (ci != null) {
            // The listener registers itself in its constructor and is not stored here; it
            // unregisters on END_IMPORT.
            new NabServiceImpl$ContactImportListener(this, listener);

            try {
                // Only the first account from this query is checked; if it is not the default, the
                // import ends at once with code 3 and no import is started.
                Iterator<Account> accounts = ci.getAccounts(0, false).iterator();
                if (accounts.hasNext()) {
                    Account account = accounts.next();
                    if (!account.isDefault()) {
                        log.error(TAG, "No default account");
                        OperationResult ope = new OperationResult();
                        ope.setResultCode(3);
                        if (this.observer != null) {
                            this.observer.onEnd(ope);
                            this.observer = null;
                        }
                        return;
                    }
                    ci.setDestinationAccount(account);
                }

                // Also reached when the first query returned no accounts, in which case no
                // destination account is set here.
                ci.importContactsFromAccounts(ci.getAccounts(1), 2);
            } catch (ContactsImportException e) {
                log.error(TAG, "ContactsImportException: " + e);
                OperationResult ope = new OperationResult();
                ope.setResultCode(3);
                if (this.observer != null) {
                    this.observer.onEnd(ope);
                    this.observer = null;
                }
            }

        } else {
            log.error(TAG, "Instance of contactsImport is null ");
        }
    }

    @Override
    public OperationResult login(Map<String, Object> params, IOperationObserver observer) throws NabException {
        try {
            final Map<AccountParameterKey, Object> nabParameters = new HashMap<AccountParameterKey, Object>();
            if (params != null) {
                nabParameters.put(AccountParameterKey.AUTH_TOKEN, params.get("nab_auth_token"));
                nabParameters.put(AccountParameterKey.URL, params.get("nab_url"));
                nabParameters.put(AccountParameterKey.PUSH_TOKEN, params.get("nab_push_token"));
                if (params.containsKey("nab_http_headers")) {
                    nabParameters.put(AccountParameterKey.HTTP_HEADERS,
                            params.get("nab_http_headers"));
                }
                log.debug(TAG, "login, server url=" + params.get("nab_url")
                        + " push token=" + params.get("nab_push_token"));
                this.observer = observer;
                listener = new NabServiceImpl$LoginListener(this);
                // Example: an empty or absent nab_auth_token skips setAuthentication and logs in
                // at once, while a non-empty token goes through setAuthentication first.
                if (params != null && TextUtils.isEmpty((String) params.get("nab_auth_token"))) {
                    sdkAccess.getUserDirectoryApi().login();
                } else {
                    sdkAccess.getUserDirectoryApi().setAuthentication(nabParameters);
                }
            } else {
                // With null params nothing is started and the observer field is left as it was.
                log.debug(TAG, "login, invalid parameter");
            }

            return null;

        } catch (UserDirectoryException e) {
            this.observer = null;
            log.debug(TAG, "login", e);
            throw new NabException(e);
        }
    }
}
