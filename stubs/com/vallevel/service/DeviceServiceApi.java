// Stand-in for the address-book SDK's on-device core service (outside code): see the class comment.
package com.vallevel.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.vallevel.api.impl.BAbstractApiInstance;
import com.vallevel.api.impl.IReceiverEvent;
import com.vallevel.api.sync.launcher.SyncAccount;
import com.vallevel.api.sync.launcher.SyncConfigKey;
import com.vallevel.api.sync.launcher.SyncConfigTransferMode;
import com.vallevel.api.sync.launcher.SyncDatabase;
import com.vallevel.api.sync.launcher.SyncDatabaseConfigKey;
import com.vallevel.api.sync.launcher.SyncHistory;
import com.vallevel.api.sync.launcher.SyncProfile;
import com.vallevel.api.sync.launcher.SyncRetCode;
import com.vallevel.api.sync.launcher.SyncState;
import com.vallevel.api.userdirectory.AccountParameterKey;
import com.vallevel.api.userdirectory.Storage;
import com.vallevel.api.userdirectory.UserDirectoryRetCode;
import com.vallevel.api.userdirectory.UserState;
import com.vallevel.service.pushnotification.PushNotificationManager$PushNotificationCommand;
import com.vallevel.tools.DateTools;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's on-device core service, in process. API instances bind to its managers
 * (UserDirectoryManager, SyncManager, PushNotificationManager, RemoteAccessManager); sendCommand runs a
 * command on the service's thread, which answers with events to the bound instances of that manager;
 * call answers at once, like a bound-service call. It keeps the account parameters, the session opened on
 * the address-book server (NabServer), the sync settings and history, and runs the syncs: SYNC sends the
 * device's contacts (from the contacts provider) to the server and writes back their server ids, RESTORE
 * writes the server's contacts that the device lacks. setAvailable(false) stands for a service that is not
 * installed or has died; reset clears its state.
 */
public final class DeviceServiceApi {
    private static final String TAG = "DeviceService";
    private static final String COMMAND = "com.vallevel.service.command";
    private static final Map<String, List<BAbstractApiInstance>> bound = new ConcurrentHashMap<String, List<BAbstractApiInstance>>();
    private static ExecutorService worker = Executors.newSingleThreadExecutor();
    private static volatile boolean available = true;
    private static Context context;
    private static final HashMap<AccountParameterKey, Object> account = new HashMap<AccountParameterKey, Object>();
    private static String session;
    private static Storage storage;
    private static final HashMap<String, Serializable> syncSettings = new HashMap<String, Serializable>();
    private static final ArrayList<SyncHistory> history = new ArrayList<SyncHistory>();
    private static volatile boolean syncing;
    private static volatile boolean stopRequested;

    private DeviceServiceApi() {
    }

    public static synchronized void reset() {
        worker.shutdownNow();
        worker = Executors.newSingleThreadExecutor();
        bound.clear();
        available = true;
        account.clear();
        session = null;
        storage = null;
        syncSettings.clear();
        history.clear();
        syncing = false;
    }

    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
        if (!isAvailable) {
            for (List<BAbstractApiInstance> instances : bound.values()) {
                for (BAbstractApiInstance instance : instances) {
                    instance.onServiceStopped();
                }
            }
            bound.clear();
        }
    }

    /**
     * Binds an API instance to a manager and tells it the service started; false when the service is not
     * there.
     */
    public static boolean bind(Context ctx, String manager, BAbstractApiInstance instance) {
        if (!available) {
            return false;
        }
        context = ctx.getApplicationContext();
        if (!bound.containsKey(manager)) {
            bound.put(manager, new CopyOnWriteArrayList<BAbstractApiInstance>());
        }
        bound.get(manager).add(instance);
        instance.onServiceStarted();
        return true;
    }

    public static void unbind(BAbstractApiInstance instance) {
        for (List<BAbstractApiInstance> instances : bound.values()) {
            instances.remove(instance);
        }
    }

    /** Runs the command on the service's thread; a command sent to a service that is not there is lost. */
    public static void sendCommand(Context ctx, final String manager, final Intent intent) {
        if (!available) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handle(intent);
                } catch (RuntimeException e) {
                    Log.e(TAG, "command failed: " + manager, e);
                }
            }
        });
    }

    /** Answers a query or a setting at once; null when the service is not there. */
    public static Bundle call(Context ctx, String manager, Intent intent) {
        if (!available) {
            return null;
        }
        Bundle answer = new Bundle();
        String command = intent.getStringExtra(COMMAND);
        String key = intent.getStringExtra("sync_key");
        synchronized (DeviceServiceApi.class) {
            if ("userdirectory_cmd_GET_STORAGE".equals(command)) {
                answer.putSerializable("userdirectory_storage", storage);
            } else if ("sync_cmd_STOP".equals(command)) {
                stopRequested = syncing;
            } else if ("sync_cmd_GET".equals(command)) {
                answer.putSerializable("sync_value", "history".equals(key) ? new ArrayList<SyncHistory>(history)
                        : "syncing".equals(key) ? Boolean.valueOf(syncing) : syncSettings.get(key));
            } else if ("sync_cmd_SET".equals(command)) {
                syncSettings.put(key, intent.getSerializableExtra("sync_value"));
            }
        }
        return answer;
    }

    private static void handle(Intent intent) {
        String command = intent.getStringExtra(COMMAND);
        if ("userdirectory_cmd_SET_AUTHENTICATION".equals(command)) {
            Map<AccountParameterKey, Object> parameters = (Map<AccountParameterKey, Object>) intent
                    .getSerializableExtra("userdirectory_parameters");
            synchronized (DeviceServiceApi.class) {
                for (Map.Entry<AccountParameterKey, Object> parameter : parameters.entrySet()) {
                    if (parameter.getValue() != null) {
                        account.put(parameter.getKey(), parameter.getValue());
                    }
                }
            }
            UserDirectoryRetCode code = UserDirectoryRetCode.NO_ERROR;
            if (parameters.get(AccountParameterKey.PUSH_TOKEN) != null && session != null) {
                code = sendPushToken();
            }
            userEvent(UserState.SET_AUTHENTICATION, code, null);
        } else if ("userdirectory_cmd_LOGIN".equals(command)) {
            UserDirectoryRetCode code = UserDirectoryRetCode.NO_ERROR;
            try {
                session = NabServer.get().login((String) account.get(AccountParameterKey.URL),
                        (String) account.get(AccountParameterKey.AUTH_TOKEN), deviceId());
                if (account.get(AccountParameterKey.PUSH_TOKEN) != null) {
                    code = sendPushToken();
                }
            } catch (NabServer.Refused e) {
                session = null;
                code = e.answer == NabServer.Answer.TOO_MANY_DEVICES ? UserDirectoryRetCode.ERROR_TOO_MANY_DEVICES
                        : UserDirectoryRetCode.ERROR_AUTHENTICATION;
            }
            userEvent(UserState.LOGIN, code, null);
        } else if ("userdirectory_cmd_LOGOUT".equals(command)) {
            NabServer.get().logout(session);
            synchronized (DeviceServiceApi.class) {
                session = null;
                storage = null;
                account.clear();
                history.clear();
            }
            userEvent(UserState.LOGOUT, UserDirectoryRetCode.NO_ERROR, null);
        } else if ("userdirectory_cmd_RETRIEVE_STORAGE".equals(command)) {
            try {
                long[] counts = NabServer.get().storage(session, deviceContactIds());
                Storage answer = new Storage();
                answer._datas.add(new Storage.Data(Storage.Type.CONTACT, counts[0]));
                answer._datas.add(new Storage.Data(Storage.Type.CONTACT_NO_ACCOUNT, counts[1]));
                storage = answer;
                userEvent(UserState.RETRIEVE_STORAGE, UserDirectoryRetCode.NO_ERROR, answer);
            } catch (NabServer.Refused e) {
                userEvent(UserState.RETRIEVE_STORAGE, UserDirectoryRetCode.ERROR_NOT_LOGGED_IN, null);
            }
        } else if ("sync_cmd_START".equals(command)) {
            runSync((SyncProfile) intent.getSerializableExtra("sync_profile"), intent.getBooleanExtra("sync_from_alarm", false));
        } else if ("pushnotification_cmd_RECEIVE_DATA".equals(command)) {
            receivePush(intent);
        } else if ("service.impl.RemoteAccessManager.command.refreshcontactactivity".equals(command)) {
            refreshContactActivity(intent);
        }
    }

    private static UserDirectoryRetCode sendPushToken() {
        try {
            NabServer.get().setPushToken(session, (String) account.get(AccountParameterKey.PUSH_TOKEN));
            return UserDirectoryRetCode.NO_ERROR;
        } catch (NabServer.Refused e) {
            return UserDirectoryRetCode.ERROR_NOT_LOGGED_IN;
        }
    }

    private static void receivePush(Intent intent) {
        String data = intent.hasExtra("gcmdata") ? intent.getStringExtra("gcmdata") : intent.getStringExtra("body");
        PushNotificationManager$PushNotificationCommand command = PushNotificationManager$PushNotificationCommand.UNKNOWN;
        for (PushNotificationManager$PushNotificationCommand known : PushNotificationManager$PushNotificationCommand.values()) {
            if (known.name().equalsIgnoreCase(data)) {
                command = known;
            }
        }
        send("PushNotificationManager", new Intent().putExtra("pushnotification_verb", "RECEIVE_DATA")
                .putExtra("pushnotification_retcode", command == PushNotificationManager$PushNotificationCommand.UNKNOWN ? 1 : 0)
                .putExtra("pushnotification_cmd", command).putExtra("pushnotification_state", 0));
        Map<SyncDatabaseConfigKey, Object> contacts = (Map<SyncDatabaseConfigKey, Object>) syncSettings
                .get("database." + SyncDatabase.CONTACT);
        if (command == PushNotificationManager$PushNotificationCommand.SYNC && contacts != null
                && Boolean.TRUE.equals(contacts.get(SyncDatabaseConfigKey.ENABLE_AUTO_SYNC))) {
            runSync(SyncProfile.SYNC, true);
        }
    }

    private static void refreshContactActivity(Intent intent) {
        Intent event = new Intent().putExtra("RemoteAccess_state", 0);
        try {
            SimpleDateFormat format = new SimpleDateFormat(DateTools.FORMAT, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            event.putParcelableArrayListExtra("RemoteAccess_reponsevalue_list", NabServer.get().activity(session,
                    format.parse(intent.getStringExtra(" INPUT_PARAM_DATE_PERIOD2")).getTime(),
                    format.parse(intent.getStringExtra(" INPUT_PARAM_DATE_PERIOD3")).getTime()));
            event.putExtra("RemoteAccess_error_code", 0);
        } catch (NabServer.Refused e) {
            event.putExtra("RemoteAccess_error_code", 1);
        } catch (ParseException e) {
            event.putExtra("RemoteAccess_error_code", 3);
        }
        send("RemoteAccessManager", event);
    }

    private static void runSync(SyncProfile profile, boolean automatic) {
        Map<SyncConfigKey, Object> parameters = (Map<SyncConfigKey, Object>) syncSettings.get("parameters");
        if (parameters == null) {
            parameters = new HashMap<SyncConfigKey, Object>();
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        SyncRetCode refused = null;
        if (syncing) {
            refused = SyncRetCode.SYNC_ALREADY_STARTED;
        } else if (parameters.get(automatic ? SyncConfigKey.SYNC_TRANSFER_MODE_AUTO : SyncConfigKey.SYNC_TRANSFER_MODE)
                == SyncConfigTransferMode.SYNC_TRANSFER_MODE_WIFI
                && (network == null || network.getType() != ConnectivityManager.TYPE_WIFI)) {
            refused = SyncRetCode.TRANSFER_MODE_MISMATCH;
        } else if (Boolean.FALSE.equals(parameters.get(SyncConfigKey.SYNC_WHILE_ROAMING)) && network != null
                && network.isRoaming()) {
            refused = SyncRetCode.ROAMING_NOT_ALLOWED;
        } else if (!NabServer.URL.equals(account.get(AccountParameterKey.URL))) {
            refused = SyncRetCode.INVALID_URL;
        }
        if (refused != null) {
            syncEvent(SyncState.START_SYNC, refused);
            return;
        }
        syncing = true;
        stopRequested = false;
        syncEvent(SyncState.START_SYNC, SyncRetCode.OK);
        SyncHistory sync = new SyncHistory();
        SyncHistory.DatabaseHistory contacts = new SyncHistory.DatabaseHistory();
        contacts.DatabaseName = SyncDatabase.CONTACT;
        sync.Databases = new SyncHistory.DatabaseHistory[] {contacts};
        try {
            List<Long> rawIds = new ArrayList<Long>();
            List<NabServer.Contact> deviceContacts = readDeviceContacts(rawIds, contacts);
            if (stopRequested) {
                sync.Status = SyncRetCode.CANCELLED;
            } else if (profile == SyncProfile.RESTORE) {
                Set<String> ids = new HashSet<String>();
                for (NabServer.Contact contact : deviceContacts) {
                    ids.add(contact.id);
                }
                for (NabServer.Contact contact : NabServer.get().restore(session, ids)) {
                    writeContact(contact);
                    contacts.ClientHistory.NumberAdded++;
                }
                sync.Status = SyncRetCode.OK;
            } else {
                List<String> before = new ArrayList<String>();
                for (NabServer.Contact contact : deviceContacts) {
                    before.add(contact.id);
                }
                int[] counts = NabServer.get().sync(session, deviceContacts);
                for (int i = 0; i < deviceContacts.size(); i++) {
                    NabServer.Contact contact = deviceContacts.get(i);
                    if (contact.dirty || !TextUtils.equals(before.get(i), contact.id)) {
                        ContentValues values = new ContentValues();
                        values.put(RawContacts.SOURCE_ID, contact.id);
                        values.put(RawContacts.DIRTY, 0);
                        resolver().update(ContentUris.withAppendedId(asSyncAdapter(RawContacts.CONTENT_URI), rawIds.get(i)),
                                values, null, null);
                    }
                }
                contacts.ClientHistory.NumberAdded = counts[0];
                contacts.ClientHistory.NumberReplaced = counts[1];
                sync.Status = SyncRetCode.OK;
            }
        } catch (NabServer.Refused e) {
            sync.Status = e.answer == NabServer.Answer.OVER_QUOTA ? SyncRetCode.SERVER_OVER_QUOTA : SyncRetCode.TOKEN_EXPIRED;
        }
        sync.Date = System.currentTimeMillis();
        synchronized (DeviceServiceApi.class) {
            history.add(0, sync);
            syncing = false;
        }
        syncEvent(SyncState.END_SYNC, sync.Status);
    }

    /** The device's contacts of the accounts set for the sync (all when none is set), counted by account. */
    private static List<NabServer.Contact> readDeviceContacts(List<Long> rawIds, SyncHistory.DatabaseHistory counts) {
        List<SyncAccount> accounts = (List<SyncAccount>) syncSettings.get("accounts");
        List<NabServer.Contact> contacts = new ArrayList<NabServer.Contact>();
        Cursor cursor = resolver().query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID, RawContacts.ACCOUNT_NAME,
                RawContacts.ACCOUNT_TYPE, RawContacts.SOURCE_ID, RawContacts.DIRTY}, RawContacts.DELETED + "=0", null, null);
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(1) == null ? "" : cursor.getString(1);
                String type = cursor.getString(2) == null ? "" : cursor.getString(2);
                SyncAccount account = new SyncAccount(name, name, type, false, true);
                if (accounts != null && !accounts.isEmpty() && !accounts.contains(account)) {
                    continue;
                }
                NabServer.Contact contact = new NabServer.Contact();
                contact.id = cursor.getString(3);
                contact.dirty = cursor.getInt(4) != 0;
                Cursor data = resolver().query(Data.CONTENT_URI, new String[] {Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3},
                        Data.RAW_CONTACT_ID + "=?", new String[] {cursor.getString(0)}, null);
                try {
                    while (data.moveToNext()) {
                        contact.rows.add(new String[] {data.getString(0), data.getString(1), data.getString(2), data.getString(3)});
                    }
                } finally {
                    data.close();
                }
                contacts.add(contact);
                rawIds.add(cursor.getLong(0));
                Integer count = counts.NumberItemsInSyncBySource.get(account);
                counts.NumberItemsInSyncBySource.put(account, count == null ? 1 : count + 1);
            }
        } finally {
            cursor.close();
        }
        counts.NumberItemsInSyncTotal = contacts.size();
        return contacts;
    }

    private static void writeContact(NabServer.Contact contact) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.SOURCE_ID, contact.id);
        values.put(RawContacts.DIRTY, 0);
        Uri raw = resolver().insert(asSyncAdapter(RawContacts.CONTENT_URI), values);
        for (String[] row : contact.rows) {
            ContentValues data = new ContentValues();
            data.put(Data.RAW_CONTACT_ID, ContentUris.parseId(raw));
            data.put(Data.MIMETYPE, row[0]);
            data.put(Data.DATA1, row[1]);
            data.put(Data.DATA2, row[2]);
            data.put(Data.DATA3, row[3]);
            resolver().insert(asSyncAdapter(Data.CONTENT_URI), data);
        }
    }

    private static Set<String> deviceContactIds() {
        Set<String> ids = new HashSet<String>();
        Cursor cursor = resolver().query(RawContacts.CONTENT_URI, new String[] {RawContacts.SOURCE_ID},
                RawContacts.DELETED + "=0", null, null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    private static Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    private static ContentResolver resolver() {
        return context.getContentResolver();
    }

    private static String deviceId() {
        String id = Settings.Secure.getString(resolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "device";
    }

    private static void userEvent(UserState state, UserDirectoryRetCode code, Storage answer) {
        send("UserDirectoryManager", new Intent().putExtra("userdirectory_state", state)
                .putExtra("userdirectory_retcode", code).putExtra("userdirectory_storage", answer));
    }

    private static void syncEvent(SyncState state, SyncRetCode code) {
        send("SyncManager", new Intent().putExtra("sync_state", state).putExtra("sync_retcode", code));
    }

    private static void send(String manager, Intent event) {
        List<BAbstractApiInstance> instances = bound.get(manager);
        if (instances != null) {
            for (BAbstractApiInstance instance : instances) {
                if (instance instanceof IReceiverEvent) {
                    // each receiver gets its own extras, as from a broadcast
                    Intent copy = new Intent(event);
                    for (String key : event.getExtras().keySet()) {
                        if (event.getExtras().get(key) instanceof ArrayList) {
                            copy.putExtra(key, new ArrayList<Object>((ArrayList<?>) event.getExtras().get(key)));
                        }
                    }
                    ((IReceiverEvent) instance).onReceiveEvent(copy);
                }
            }
        }
    }
}
