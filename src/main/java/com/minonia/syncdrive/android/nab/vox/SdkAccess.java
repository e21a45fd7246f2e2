/*
 * Creates one instance of each of the four SDK APIs with the object and binds them together in
 * connect, one ApiConnection each, all sharing a runnable that tells every registered SdkListener
 * the core service is lost. disconnect closes and forgets those connections. The contacts importer
 * is made only on first request. Callers reach the APIs through the getters and get the same
 * instance each time.
 */
package com.minonia.syncdrive.android.nab.vox;

import android.content.Context;

import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.minonia.util.Log;
import com.vallevel.api.contactsimport.ContactsImport;
import com.vallevel.api.contactsimport.ContactsImportFactory;
import com.vallevel.api.impl.ApiConnection;
import com.vallevel.api.impl.BAbstractApiInstance;
import com.vallevel.api.pushnotification.PushNotification;
import com.vallevel.api.pushnotification.impl.DefaultPushNotification;
import com.vallevel.api.remoteaccess.RemoteAccess;
import com.vallevel.api.remotecontacts.impl.DefaultRemoteAccess;
import com.vallevel.api.sync.launcher.SyncException;
import com.vallevel.api.sync.launcher.SyncLauncher;
import com.vallevel.api.sync.launcher.SyncProfile;
import com.vallevel.api.userdirectory.UserDirectory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's API instances for one address-book service, bound to the core service together.
 */
public class SdkAccess {
    private static final String TAG = SdkAccess.class.getSimpleName();
    private final Context context;
    private final Log log;
    private final UserDirectory userDirectory = new UserDirectory();
    private final SyncLauncher syncLauncher = new SyncLauncher();
    private final DefaultPushNotification pushNotification = new DefaultPushNotification();
    private final DefaultRemoteAccess remoteAccess = new DefaultRemoteAccess();
    /**
     * Connections opened by connect, kept so disconnect can close them.
     */
    private final List<ApiConnection> connections = new ArrayList<ApiConnection>();
    /**
     * Copy-on-write, so a listener may register or unregister while the lost runnable is
     * iterating.
     */
    private final List<SdkAccess$SdkListener> listeners = new CopyOnWriteArrayList<SdkAccess$SdkListener>();
    /**
     * Made on first use in getContactsImport and then kept.
     */
    private ContactsImport contactsImport;

    public SdkAccess(Context context, Log log) {
        this.context = context;
        this.log = log;
    }

    /**
     * Binds the API instances; the observer gets 0 when all are bound, 3 when the core service cannot be
     * reached.
     */
    public final void connect(IOperationObserver observer) {
        // One runnable shared by all four connections, so losing any of them notifies every
        // listener.
        Runnable lost = new Runnable() {
            @Override
            public void run() {
                log.debug(TAG, "core service lost");
                for (SdkAccess$SdkListener listener : listeners) {
                    listener.onSdkError();
                }
            }
        };
        boolean connected = true;
        for (BAbstractApiInstance instance : new BAbstractApiInstance[] {userDirectory, syncLauncher, pushNotification,
                remoteAccess}) {
            ApiConnection connection = new ApiConnection(instance, lost);
            connections.add(connection);
            // The non-short-circuit &= still opens every instance after one fails; for example, if
            // only the sync launcher fails to open, the other three are bound and the observer
            // gets 3.
            connected &= connection.open(context);
        }
        OperationResult result = new OperationResult();
        result.setResultCode(connected ? 0 : 3);
        // The result is delivered on the calling thread before connect returns.
        observer.onEnd(result);
    }

    public final void disconnect() {
        for (ApiConnection connection : connections) {
            connection.close();
        }
        // Clearing makes a second disconnect do nothing.
        connections.clear();
    }

    public final UserDirectory getUserDirectoryApi() {
        return userDirectory;
    }

    public final SyncLauncher getSyncApi() {
        return syncLauncher;
    }

    public final PushNotification getPushNotification() {
        return pushNotification;
    }

    public final RemoteAccess getRemoteAccess() {
        return remoteAccess;
    }

    /**
     * Synchronized so that concurrent first calls build a single importer, made with the
     * R$xml.xmlSettings resource.
     */
    public final synchronized ContactsImport getContactsImport() {
        if (contactsImport == null) {
            contactsImport = ContactsImportFactory.createInstance(context, R$xml.xmlSettings);
        }
        return contactsImport;
    }

    public final void startSync(SyncProfile profile, boolean fromAlarm, boolean manualStartConfirmed,
            boolean resumeLastSync, boolean newSync) throws SyncException {
        // A SyncException from the launcher passes straight to the caller.
        syncLauncher.startSync(profile, fromAlarm, manualStartConfirmed, resumeLastSync, newSync);
    }

    /**
     * Asks the server how many of its contacts this device lacks; the answer comes as a RETRIEVE_STORAGE
     * event.
     */
    public final void retrievePendingCount() {
        userDirectory.retrieveStorage(true);
    }

    public final void registerListener(SdkAccess$SdkListener listener) {
        listeners.add(listener);
    }

    public final void unregisterListener(SdkAccess$SdkListener listener) {
        listeners.remove(listener);
    }
}
