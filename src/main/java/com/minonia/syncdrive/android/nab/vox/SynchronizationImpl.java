/*
 * Provides contact synchronization on top of SdkAccess, which wraps the sync engine and the user
 * directory. Configuration methods (network mode, roaming, auto sync) read the SDK settings,
 * change one entry and write them back, wrapping SyncException in NabException. Long operations
 * such as initiateSyncNow and retrieveSyncInformations store a single IOperationObserver and
 * install a listener for SDK callbacks. They end when finish() hands one OperationResult to that
 * observer and clears it. syncInformations carries partly built informations between calls and
 * callbacks, and dispose() undoes the constructor's registration and the current listener's.
 */
package com.minonia.syncdrive.android.nab.vox;

import android.content.Context;

import com.bridato.syncdrive.android.model.nab.NabErrors;
import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.vallevel.api.contactsimport.Account;
import com.vallevel.api.contactsimport.ContactsImportFactory;
import com.vallevel.api.sync.launcher.SyncAccount;
import com.vallevel.api.sync.launcher.SyncConfigKey;
import com.vallevel.api.sync.launcher.SyncConfigTransferMode;
import com.vallevel.api.sync.launcher.SyncDatabase;
import com.vallevel.api.sync.launcher.SyncDatabaseConfigKey;
import com.vallevel.api.sync.launcher.SyncException;
import com.vallevel.api.sync.launcher.SyncHistory;
import com.vallevel.api.sync.launcher.SyncHistoryList;
import com.vallevel.api.sync.launcher.SyncProfile;
import com.vallevel.api.sync.launcher.SyncRetCode;
import com.vallevel.api.userdirectory.Storage;
import com.vallevel.api.userdirectory.UserDirectoryException;
import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.ISyncProgressListener;
import com.minonia.syncdrive.android.nab.api.NabAccount;
import com.minonia.syncdrive.android.nab.api.NabSyncInformations;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.minonia.syncdrive.android.nab.api.SynchronizationApi;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SynchronizationImpl
  implements SynchronizationApi, SdkAccess$SdkListener
{
  static final String TAG = "Nab" + SynchronizationImpl.class.getSimpleName();
  private Context context;
  /**
   * Cleared at the start of tryToConnect and read after its wait on lock.
   */
  boolean connected;
  /**
   * Gets the result of the current operation. finish() clears it, so a stored observer sees onEnd
   * at most once.
   */
  private IOperationObserver observer;
  /**
   * Monitor that tryToConnect waits on.
   */
  Object lock;
  Log log;
  /**
   * Shared with the listeners: onUserState acts only while this is non-null, and it is set back to
   * null before each finish on that path.
   */
  NabSyncInformations syncInformations;
  SdkAccess sdkAccess;
  /**
   * Listener for the current operation; each new operation replaces it and dispose() unregisters
   * it.
   */
  private SynchronizationImpl$CoreServiceListener listener;

  public SynchronizationImpl(Context context, Log log, SdkAccess sdkAccess) {
    this.lock = new Object();
    this.context = context;
    this.log = log;
    this.sdkAccess = sdkAccess;
    // Paired with the unregisterListener call in dispose().
    this.sdkAccess.registerListener(this);
  }

  public final void dispose() {
    this.sdkAccess.unregisterListener(this);
    if (this.listener != null) {
      // Lets the listener undo its own SDK registrations before the reference is dropped.
      this.listener.unregister();
      this.listener = null;
    }
  }

  @Override
  public final void onSdkError() {
    // An SDK error ends any operation that still has an observer, using code 3.
    OperationResult result = new OperationResult();
    result.setResultCode(3);
    finish(result);
  }

  @Override
  public OperationResult initiateSyncNow(Map<String, Object> map, ISyncProgressListener progressListener, IOperationObserver observer)
  {
    this.log.debug(TAG, "initiateSyncNow");
    // Each flag stays false unless its key holds a non-null Boolean, and the flags go to startSync
    // in this order. For example, a map with only sync-force-new-sync set to true gives (SYNC,
    // false, false, false, true).
    boolean useForcedResumeLastSync = false; boolean useForcedNewSync = false; boolean syncProfile = false;
    SyncProfile profile = SyncProfile.SYNC;
    boolean forceNewSync = false;
    if (map != null)
    {
      Boolean value;
      if ((map.containsKey("sync-from-alarm")) && ((value = (Boolean)map.get("sync-from-alarm")) != null))
        useForcedResumeLastSync = value.booleanValue();
      if ((map.containsKey("sync-manual-start-confirmed")) && ((value = (Boolean)map.get("sync-manual-start-confirmed")) != null))
        useForcedNewSync = value.booleanValue();
      if ((map.containsKey("sync-force-resume-last-sync")) && ((value = (Boolean)map.get("sync-force-resume-last-sync")) != null))
        syncProfile = value.booleanValue();
      if ((map.containsKey("sync-force-new-sync")) && ((value = (Boolean)map.get("sync-force-new-sync")) != null))
        forceNewSync = value.booleanValue();
      // A true sync-force-restore switches to RESTORE; an absent, null or false value keeps SYNC.
      if (map.containsKey("sync-force-restore"))
      {
        value = (Boolean)map.get("sync-force-restore");
        if ((value != null) && (value.booleanValue()))
          profile = SyncProfile.RESTORE;
      }
      if (map.containsKey("sync-headers"))
      {
        // Headers are forwarded only when the map is non-null and has at least one entry.
        HashMap headers = (HashMap)map.get("sync-headers");
        if ((headers != null) && (headers.size() > 0))
          this.sdkAccess.getSyncApi().setHttpHeaders(headers);
      }
    }
    // Set before the listener exists, so a callback that arrives during startSync can already
    // finish the operation.
    this.observer = observer;
    OperationResult result = null;
    try {
      // Creating the listener registers it with both SDK observers before the sync is started.
      this.listener = new SynchronizationImpl$SyncListener(this);
      this.sdkAccess.startSync(profile, useForcedResumeLastSync, useForcedNewSync, syncProfile, forceNewSync);
    } catch (SyncException e) {
      this.observer = null;
      this.log.error(TAG, "initiateSyncNow", e, new Object[0]);
      result = new OperationResult();
      result.setResultCode(3);
    }
    // Null means the start request was accepted and the outcome will arrive through the observer.
    // A SyncException gives code 3 after the observer is cleared.
    return result;
  }

  @Override
  public void cancelOngoingSyncOp()
  {
    this.log.debug(TAG, "cancelOngoingSyncOp");
    try {
      // keeps the checked catch below valid
      if (false) {
        throw (SyncException) null;
      }
      // A SyncException is only logged, so the caller gets no failure signal.
      this.sdkAccess.getSyncApi().stopSync(false);
    } catch (SyncException e) {
      this.log.error(TAG, "cancelOngoingSyncOp", e, new Object[0]);
    }
  }

  @Override
  public List<NabAccount> getSyncAccounts() {
    // The SDK's configured contact sync accounts, used below to flag matching device accounts.
    List<SyncAccount> contactSyncAccounts = this.sdkAccess.getSyncApi().getContactSyncAccounts();
    List<NabAccount> accountList = null;
    try {
      // Any exception is logged and leaves accountList null. A null list from the factory also
      // returns null, not an empty list.
      List<Account> accounts = ContactsImportFactory.createInstance(this.context, R$xml.xmlSettings).getAccounts(2);
      if (accounts != null) {
        accountList = new ArrayList<NabAccount>(accounts.size());
        Iterator<Account> iterator = accounts.iterator();
        while (iterator.hasNext()) {
          Account account = iterator.next();
          // The last flag is true when an SDK sync account has the same name and type.
          accountList.add(new NabAccount(account.getAccountDisplayName(), account.getAccountName(), account.getAccountType(), account.isDefault(), account.getIsReadWrite(), isContactSyncAccount(account, contactSyncAccounts)));
        }
      }
    }
    catch (Exception e) {
      this.log.error(TAG, "getSyncAccounts An exception occurred", e, new Object[0]);
    }
    return accountList;
  }

  @Override
  public OperationResult setSyncAccounts(List<NabAccount> accounts, IOperationObserver observer)
  {
    // Returns null on success; a failure returns a result with code 3.
    OperationResult result = null;
    // Null or empty input skips the SDK and returns null. Inactive accounts are dropped: with
    // three accounts and one active, a single SyncAccount is sent, and with all inactive, an empty
    // list is sent.
    if ((accounts != null) && (accounts.size() > 0)) {
      ArrayList<SyncAccount> syncAccounts = new ArrayList<SyncAccount>(accounts.size());
      Iterator<NabAccount> iterator = accounts.iterator();
      while (iterator.hasNext()) {
        NabAccount account = iterator.next();
        if (account.isActive())
          syncAccounts.add(new SyncAccount(account.getUrl(), account.getLogin(), account.getToken(), account.isSecure(), account.isTrusted()));
      }
      try {
        this.sdkAccess.getSyncApi().setContactSyncAccounts(syncAccounts);
      }
      catch (SyncException e) {
        this.log.error(TAG, "setSyncAccount failed ", e, new Object[0]);
        result = new OperationResult();
        result.setResultCode(3);
      }
    }
    return result;
  }

  @Override
  public void retrieveSyncInformations(IOperationObserver observer, boolean retrievePendingCount) throws NabException {
    this.log.debug(TAG, "retrieveSyncInformations");
    // The observer and the fresh informations are stored before reading, so a later
    // RETRIEVE_STORAGE callback finds them.
    this.observer = observer;
    this.syncInformations = new NabSyncInformations();
    // Reads history and storage synchronously. A NabException reaches the caller with the observer
    // and syncInformations still set.
    readContactInformations(this.syncInformations, true);
    if (retrievePendingCount) {
      // Only here is a listener installed and the pending count requested; otherwise the filled
      // informations simply stay in syncInformations.
      this.listener = new SynchronizationImpl$GetPendingCountListener(this);
      this.sdkAccess.retrievePendingCount();
    }
  }

  @Override
  public void setNetWork(boolean wifiOnly)
    throws NabException
  {
    try
    {
      // The current parameter map is changed in place and written back, so all other settings are
      // kept.
      Map syncParameters = this.sdkAccess.getSyncApi().getSyncParameters();
      if (wifiOnly) {
        // The manual and the automatic transfer mode keys always get the same value.
        syncParameters.put(SyncConfigKey.SYNC_TRANSFER_MODE, SyncConfigTransferMode.SYNC_TRANSFER_MODE_WIFI);
        syncParameters.put(SyncConfigKey.SYNC_TRANSFER_MODE_AUTO, SyncConfigTransferMode.SYNC_TRANSFER_MODE_WIFI);
      } else {
        syncParameters.put(SyncConfigKey.SYNC_TRANSFER_MODE, SyncConfigTransferMode.SYNC_TRANSFER_MODE_ALL);
        syncParameters.put(SyncConfigKey.SYNC_TRANSFER_MODE_AUTO, SyncConfigTransferMode.SYNC_TRANSFER_MODE_ALL);
      }
      this.sdkAccess.getSyncApi().setSyncParameters(syncParameters);
    } catch (SyncException e) {
      this.log.error(TAG, "setNetWork failed ", e, new Object[0]);
      throw new NabException(e);
    }
  }

  @Override
  public void setAutoSync(boolean enabled, IOperationObserver observer)
    throws NabException
  {
    try
    {
      Map configuration = this.sdkAccess.getSyncApi().getDataBaseConfiguration(SyncDatabase.CONTACT);
      // A missing CONTACT configuration is replaced by a new map that holds only the auto sync
      // flag.
      if (configuration == null) {
        configuration = new HashMap();
      }
      configuration.put(SyncDatabaseConfigKey.ENABLE_AUTO_SYNC, Boolean.valueOf(enabled));
      // The changed configuration takes effect by registering the CONTACT database with it.
      this.sdkAccess.getSyncApi().registerDatabase(SyncDatabase.CONTACT, configuration);
    }
    catch (SyncException e) {
      this.log.error(TAG, "setAutoSync", e, new Object[0]);
      throw new NabException(e);
    }
  }

  @Override
  public boolean isAutoSyncEnabled()
    throws NabException
  {
    try
    {
      Map configuration = this.sdkAccess.getSyncApi().getDataBaseConfiguration(SyncDatabase.CONTACT);
      if (configuration == null) {
        return false;
      }
      Boolean enabled;
      // A missing ENABLE_AUTO_SYNC entry counts as disabled, the same as a missing configuration.
      return ((enabled = (Boolean)configuration.get(SyncDatabaseConfigKey.ENABLE_AUTO_SYNC)) != null) && (enabled.booleanValue());
    }
    catch (SyncException e) {
      this.log.error(TAG, "isAutoSyncEnabled", e, new Object[0]);
      throw new NabException(e);
    }
  }

  @Override
  public boolean isSyncing()
  {
    return this.sdkAccess.getSyncApi().isSyncing();
  }

  /**
   * Synchronized, so the first caller runs onEnd and clears the field, and any concurrent or later
   * caller finds null and does nothing.
   */
  final synchronized void finish(OperationResult result)
  {
    if (this.observer != null) {
      this.observer.onEnd(result);
      this.observer = null;
    }
  }

  /** Applies the retrieved storage to the pending informations and reports them to the observer. */
  static void onStorageRetrieved(SynchronizationImpl impl, Storage storage) {
    // Does nothing once syncInformations has been cleared, for example by a failed
    // RETRIEVE_STORAGE.
    if (impl.syncInformations != null) {
      OperationResult result = new OperationResult();
      result.setResultCode(0);
      // The storage counts overwrite the totals read earlier. The informations go to the observer
      // under the key nab_sync_informations with code 0.
      impl.applyStorageInformations(impl.syncInformations, storage);
      HashMap<String, Object> data = new HashMap<String, Object>();
      data.put("nab_sync_informations", impl.syncInformations);
      result.setData(data);
      // Cleared before finish, so later user directory events are ignored by onUserState.
      impl.syncInformations = null;
      impl.finish(result);
    }
  }

  static void readSyncInformations(SynchronizationImpl impl, NabSyncInformations informations, boolean refresh) throws NabException {
    // Entry point for the listener; the read always uses refresh true.
    impl.readContactInformations(informations, true);
  }

  private void readContactInformations(NabSyncInformations informations, boolean refresh) throws NabException {
    this.log.debug(TAG, "readContactInformations");

    SyncHistoryList historyList = this.sdkAccess.getSyncApi().getHistory();

    if (historyList != null) {
      // Scans entries in getAll order and stops at the first OK or PARTIAL_OK. For example,
      // [FAILED, OK] finds the second entry with isLatest false, so only its date is used.
      Iterator<SyncHistory> all = historyList.getAll();

      SyncHistory history = null;
      // stays true only when the most recent entry is the successful one
      boolean isLatest = true;
      boolean found = false;
      while ((historyList != null) && (all.hasNext())) {
        history = all.next();
        if ((history.Status == SyncRetCode.OK) || (history.Status == SyncRetCode.PARTIAL_OK)) {
          found = true;
          break;
        }
        isLatest = false;
      }
      if (found) {
        // The success time is set whenever any successful entry exists. The counts below require
        // that entry to come first.
        informations.setLastSyncSuccessTime(history.Date);
        if ((isLatest) && (history.Databases.length > 0))
        {
          for (int j = 0; j < history.Databases.length; j++) {
            if (history.Databases[j].DatabaseName.equals(SyncDatabase.CONTACT)) {
              // New contacts are client additions plus replacements, so 3 added and 2 replaced
              // give 5.
              informations.setLastSyncNewContacts(history.Databases[j].ClientHistory.NumberAdded + history.Databases[j].ClientHistory.NumberReplaced);

              informations.setTotalSyncedCount(history.Databases[j].NumberItemsInSyncTotal);

              // Without per-source counts the account list is left untouched, and continue moves
              // on to the next database.
              if ((history.Databases[j].NumberItemsInSyncBySource == null) || (history.Databases[j].NumberItemsInSyncBySource.size() <= 0)) continue;
              List<NabAccount> accounts = new ArrayList<NabAccount>(history.Databases[j].NumberItemsInSyncBySource.size());

              Iterator iterator = history.Databases[j].NumberItemsInSyncBySource.entrySet().iterator();

              while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                if (entry != null)
                {
                  SyncAccount syncAccount = (SyncAccount)entry.getKey();
                  if (syncAccount != null) {
                    // Each source becomes a NabAccount marked as a sync account with its item
                    // count. Null entries and null keys are skipped.
                    accounts.add(new NabAccount(syncAccount.getAccountDisplayName(), syncAccount.getAccountName(), syncAccount.getAccountType(), syncAccount.isDefault(), syncAccount.isReadWrite(), true, ((Integer)entry.getValue()).intValue()));
                  }
                }
              }

              informations.setListNabAccount(accounts);
            }
          }

        }

      }

      // The status comes from getLast(), independent of the scan above. OK or PARTIAL_OK maps to
      // succeeded, CANCELLED to cancelled, and any other status to failed.
      if (historyList.getLast() != null) {
        NabErrors status;
        switch (historyList.getLast().Status) { case OK:
        case PARTIAL_OK:
          status = NabErrors.CONTACT_SYNC_STATUS_SUCCEEDED;
          break;
        case CANCELLED:
          status = NabErrors.CONTACT_SYNC_STATUS_CANCELLED;
          break;
        default:
          status = NabErrors.CONTACT_SYNC_STATUS_FAILED;
        }

        informations.setLastSyncStatus(status);
      }
    }
    try
    {
      // keeps the checked catch below valid
      if (false) {
        throw (UserDirectoryException) null;
      }
      // Storage is read even without history, so the server totals are still filled. A
      // UserDirectoryException becomes a NabException.
      Storage storage = this.sdkAccess.getUserDirectoryApi().retrieveStorage(refresh);
      applyStorageInformations(informations, storage); } catch (UserDirectoryException e) {
      this.log.error(TAG, "retrieveSyncInformations failed ", e, new Object[0]);
      throw new NabException(e);
    }
    this.log.debug(TAG, "readContactInformations = " + informations);
  }

  private void applyStorageInformations(NabSyncInformations informations, Storage storage) {
    Storage.Data contactData = null;
    Storage.Data noAccountData = null;
    // Keeps the CONTACT and CONTACT_NO_ACCOUNT entries and stops once both are found. If a type
    // appears twice before that, the later entry wins.
    if (storage != null)
      for (Iterator iterator = storage._datas.iterator(); iterator.hasNext(); ) {
        Storage.Data data = (Storage.Data)iterator.next();
        if (data._type == Storage.Type.CONTACT)
          contactData = data;
        if (data._type == Storage.Type.CONTACT_NO_ACCOUNT)
          noAccountData = data;
        if ((contactData != null) && (noAccountData != null))
          break;
      }
    // A null storage, or a type it lacks, leaves the matching total unset.
    if (contactData != null) {
      this.log.debug(TAG, "setStorageInformations : " + (int) contactData._number);

      // _number is cast to int before it is stored.
      informations.setTotalServerCount((int) contactData._number);
    }
    if (noAccountData != null) {
      this.log.debug(TAG, "contactStorageNoAccount : " + (int) noAccountData._number);

      informations.setTotalContactCountToRestore((int) noAccountData._number);
    }
  }

  private static boolean isContactSyncAccount(Account account, List<SyncAccount> syncAccounts) {
    boolean result = false;
    // A null account, or a null or empty list, gives false. Otherwise the result is true at the
    // first entry with an equal account name and type.
    if ((syncAccounts != null) && (account != null) && (syncAccounts.size() > 0)) {
      Iterator<SyncAccount> iterator = syncAccounts.iterator();
      do { if (!iterator.hasNext()) break;
        SyncAccount syncAccount = iterator.next();
        if ((account.getAccountName().equals(syncAccount.getAccountName())) && (account.getAccountType().equals(syncAccount.getAccountType()))) {
          result = true;
          break; }  }
      while (true);
    }

    return result;
  }

  @Override
  public boolean tryToConnect() {
    // Reset first so that a true left over from an earlier call is never returned.
    this.connected = false;
    try {
      // waits up to a minute for the service observer to report
      synchronized (this.lock) {
        // Registering inside the synchronized block means code that notifies on lock cannot do so
        // until this thread waits and releases the monitor.
        this.sdkAccess.getSyncApi().registerServiceObserver(new SynchronizationImpl$1(this));
        // Returns after a notify or after 60000 ms. The result is false unless connected became
        // true during the wait.
        this.lock.wait(60000L);
      }
    } catch (SyncException e) {
      this.log.error(TAG, "tryToConnect A SyncException occurred", e, new Object[0]);
      this.connected = false;
    } catch (InterruptedException e) {
      this.log.error(TAG, "tryToConnect An InterruptedException occurred", e, new Object[0]);
      this.connected = false;
    }
    return this.connected;
  }

  @Override
  public void setAllowRoaming(boolean allowRoaming) throws NabException
  {
    try
    {
      Map syncParameters = this.sdkAccess.getSyncApi().getSyncParameters();
      // Changes only SYNC_WHILE_ROAMING and writes the rest of the map back unchanged, as in
      // setNetWork.
      syncParameters.put(SyncConfigKey.SYNC_WHILE_ROAMING, Boolean.valueOf(allowRoaming));
      this.sdkAccess.getSyncApi().setSyncParameters(syncParameters);
    } catch (SyncException e) {
      this.log.error(TAG, "setAllowRoaming failed ", e, new Object[0]);
      throw new NabException(e);
    }
  }
}
