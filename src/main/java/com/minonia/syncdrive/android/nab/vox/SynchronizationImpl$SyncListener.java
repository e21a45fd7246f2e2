/*
 * Collects callbacks from the sync engine and the user directory and reports them to the owning
 * SynchronizationImpl as one OperationResult. The constructor registers this object with both SDK
 * observer lists, and unregister() removes it from both. onSyncState turns START_SYNC errors,
 * END_SYNC outcomes and SUSPENDED into result codes for owner.finish. A successful END_SYNC is the
 * exception: it fills owner.syncInformations and returns without finishing. onUserState acts only
 * while those informations are pending, and it completes the operation through
 * SynchronizationImpl.onStorageRetrieved or with code 1.
 */
package com.minonia.syncdrive.android.nab.vox;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.vallevel.api.sync.launcher.SyncException;
import com.vallevel.api.sync.launcher.SyncObserver;
import com.vallevel.api.sync.launcher.SyncRetCode;
import com.vallevel.api.sync.launcher.SyncState;
import com.vallevel.api.sync.launcher.SyncStateKey;
import com.vallevel.api.userdirectory.Storage;
import com.vallevel.api.userdirectory.UserDirectoryException;
import com.vallevel.api.userdirectory.UserDirectoryObserver;
import com.vallevel.api.userdirectory.UserDirectoryRetCode;
import com.vallevel.api.userdirectory.UserState;
import com.vallevel.api.userdirectory.UserStateKey;
import com.minonia.syncdrive.android.nab.api.NabSyncInformations;
import com.minonia.syncdrive.android.nab.api.OperationResult;

import java.util.Map;

class SynchronizationImpl$SyncListener extends SynchronizationImpl$CoreServiceListener
  implements SyncObserver, UserDirectoryObserver
{
  /**
   * Set once in the constructor and gives every callback access to the owner's log, SDK access,
   * syncInformations and finish().
   */
  final SynchronizationImpl owner;

  public SynchronizationImpl$SyncListener(SynchronizationImpl impl)
  {
    super(impl, (byte)0);
    this.owner = impl;
    try {
      impl.log.debug(SynchronizationImpl.TAG, "register SyncListener: " + this);
      // The registrations run in order, so a SyncException here skips the user directory
      // registration. Either exception is only logged, and construction never fails because of it.
      impl.sdkAccess.getSyncApi().registerSyncObserver(this);
      impl.sdkAccess.getUserDirectoryApi().registerObserver(this);
    } catch (SyncException e) {
      impl.log.error(SynchronizationImpl.TAG, "SyncListener", e, new Object[0]); } catch (UserDirectoryException e) {
      impl.log.error(SynchronizationImpl.TAG, "SyncListener", e, new Object[0]);
    }
  }

  @Override
  public final void unregister() {
    try {
      this.owner.log.debug(SynchronizationImpl.TAG, "unregister SyncListener: " + this);
      // The order matches registration, so a SyncException here leaves the user directory observer
      // still registered.
      this.owner.sdkAccess.getSyncApi().unregisterSyncObserver(this);
      this.owner.sdkAccess.getUserDirectoryApi().unregisterObserver(this);
    } catch (SyncException e) {
      this.owner.log.error(SynchronizationImpl.TAG, "unregister", e, new Object[0]); } catch (UserDirectoryException e) {
      this.owner.log.error(SynchronizationImpl.TAG, "unregister", e, new Object[0]);
    }
  }

  @Override
  public void onSyncState(SyncState syncState, Map<SyncStateKey, Object> map)
  {
    this.owner.log.debug(SynchronizationImpl.TAG, "onSyncState, state = " + syncState);
    if (syncState == SyncState.START_SYNC) {
      // A START_SYNC without an ERROR_CODE entry, or with OK, produces no result. Only a failing
      // code ends the operation here.
      if ((map != null) && (map.containsKey(SyncStateKey.ERROR_CODE))) {
        SyncRetCode code = (SyncRetCode)map.get(SyncStateKey.ERROR_CODE);
        if (!code.equals(SyncRetCode.OK)) {
          // SYNC_ALREADY_STARTED is only logged, and the owner's observer stays in place for a
          // later state.
          if (!code.equals(SyncRetCode.SYNC_ALREADY_STARTED)) {
            OperationResult result = new OperationResult();
            // TRANSFER_MODE_MISMATCH maps to 6, INVALID_URL to 9, ROAMING_NOT_ALLOWED to 10, and
            // any other failing code to 2.
            if (code.equals(SyncRetCode.TRANSFER_MODE_MISMATCH)) {
              this.owner.log.debug(SynchronizationImpl.TAG, "Wifi only, error = " + code);
              result.setResultCode(6);
            } else if (code.equals(SyncRetCode.INVALID_URL)) {
              this.owner.log.debug(SynchronizationImpl.TAG, "INVALID_URL, error = " + code);
              result.setResultCode(9);
            } else if (code.equals(SyncRetCode.ROAMING_NOT_ALLOWED)) {
              this.owner.log.debug(SynchronizationImpl.TAG, "ROAMING_NOT_ALLOWED, error = " + code);
              result.setResultCode(10);
            } else {
              this.owner.log.debug(SynchronizationImpl.TAG, "Network cannot start, error = " + code);
              result.setResultCode(2);
            }
            this.owner.finish(result);
          } else {
            this.owner.log.debug(SynchronizationImpl.TAG, "Sync already started");
          }
        }
      }
    }
    else if (syncState == SyncState.END_SYNC) {
      this.owner.log.debug(SynchronizationImpl.TAG, "sync terminated");
      OperationResult result = null;
      if ((map != null) && (map.containsKey(SyncStateKey.ERROR_CODE))) {
        SyncRetCode code = (SyncRetCode)map.get(SyncStateKey.ERROR_CODE);
        // On OK or PARTIAL_OK the informations are read again and the method returns without
        // calling finish, leaving owner.syncInformations set for onUserState. If the read throws,
        // result stays null and the operation ends with code 3.
        if ((code.equals(SyncRetCode.OK)) || (code.equals(SyncRetCode.PARTIAL_OK)))
        {
          this.owner.syncInformations = new NabSyncInformations();
          try {
            SynchronizationImpl.readSyncInformations(this.owner, this.owner.syncInformations, true);
            return;
          } catch (NabException e) {
            this.owner.log.error(SynchronizationImpl.TAG, "onSyncState - readContactInformations", e, new Object[0]);
          }
        } else {
          // SERVER_OVER_QUOTA maps to 5 and TOKEN_EXPIRED to 7, and every other failing code falls
          // through to 3.
          if (code.equals(SyncRetCode.SERVER_OVER_QUOTA))
          {
            result = new OperationResult();
            result.setResultCode(5);
          } else {
            if (code.equals(SyncRetCode.TOKEN_EXPIRED)) {
              result = new OperationResult();
              result.setResultCode(7);
            }
          }
        }
      }
      // A null map, a missing ERROR_CODE, an unmatched code or a failed read all lead here. For
      // example, END_SYNC with a null map finishes with code 3.
      if (result == null) {
        result = new OperationResult();
        result.setResultCode(3);
      }
      this.owner.finish(result);
    } else if (syncState == SyncState.SUSPENDED) {
      this.owner.log.debug(SynchronizationImpl.TAG, "sync suspended");
      OperationResult result = new OperationResult();
      result.setResultCode(2);
      this.owner.finish(result);
    }
  }

  @Override
  public void onUserState(UserState userState, Map<UserStateKey, Object> map) {
    // Events are ignored unless informations are pending, which follows a successful END_SYNC or
    // retrieveSyncInformations. Any state other than RETRIEVE_STORAGE is ignored as well.
    if (this.owner.syncInformations != null) {
      this.owner.log.debug(SynchronizationImpl.TAG, "onUserState, state = " + userState);
      if (userState == UserState.RETRIEVE_STORAGE) {
        if ((map != null) && (map.containsKey(UserStateKey.ERROR_CODE))) {
          UserDirectoryRetCode code = (UserDirectoryRetCode)map.get(UserStateKey.ERROR_CODE);
          if (code == UserDirectoryRetCode.NO_ERROR) {
            // onStorageRetrieved applies the storage, clears syncInformations and finishes, so
            // nothing more is needed here.
            SynchronizationImpl.onStorageRetrieved(this.owner, (Storage)map.get(UserStateKey.STORAGE));
            return;
          }
        }
        // No map, no ERROR_CODE, or a code other than NO_ERROR discards the pending informations
        // and finishes with code 1.
        this.owner.syncInformations = null;
        OperationResult result = new OperationResult();
        result.setResultCode(1);
        this.owner.finish(result);
      }
    }
  }
}
