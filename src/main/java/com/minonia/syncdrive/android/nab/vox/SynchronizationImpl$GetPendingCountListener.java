/*
 * User-directory listener that completes a pending sync-information request from the
 * RETRIEVE_STORAGE answer. It registers itself as soon as it is built; onUserState hands a
 * readable storage to SynchronizationImpl.onStorageRetrieved, or else clears the request and
 * finishes it with code 1. unregister removes it from the user directory again.
 */
package com.minonia.syncdrive.android.nab.vox;

import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.vallevel.api.userdirectory.Storage;
import com.vallevel.api.userdirectory.UserDirectoryException;
import com.vallevel.api.userdirectory.UserDirectoryObserver;
import com.vallevel.api.userdirectory.UserDirectoryRetCode;
import com.vallevel.api.userdirectory.UserState;
import com.vallevel.api.userdirectory.UserStateKey;

import java.util.Map;

/**
 * Completes a full sync-information request with the storage the server answers: 1 when it cannot be read.
 */
class SynchronizationImpl$GetPendingCountListener extends SynchronizationImpl$CoreServiceListener
        implements UserDirectoryObserver {
    final SynchronizationImpl owner;

    SynchronizationImpl$GetPendingCountListener(SynchronizationImpl owner) {
        super(owner, (byte) 0);
        this.owner = owner;
        // A failed registration is logged as an error and the object is still built, so it then
        // never hears an answer.
        try {
            owner.sdkAccess.getUserDirectoryApi().registerObserver(this);
        } catch (UserDirectoryException e) {
            owner.log.error(SynchronizationImpl.TAG, "GetPendingCountListener", e, new Object[0]);
        }
    }

    @Override
    public final void unregister() {
        try {
            owner.sdkAccess.getUserDirectoryApi().unregisterObserver(this);
        } catch (UserDirectoryException e) {
            owner.log.error(SynchronizationImpl.TAG, "unregister", e, new Object[0]);
        }
    }

    @Override
    public void onUserState(UserState state, Map<UserStateKey, Object> property) {
        // Acts only while the owner still has sync informations pending, so answers after the
        // request ends are dropped.
        if (state != UserState.RETRIEVE_STORAGE || owner.syncInformations == null) {
            return;
        }
        // A null property map counts as failure just like an error code other than NO_ERROR.
        if (property != null && property.get(UserStateKey.ERROR_CODE) == UserDirectoryRetCode.NO_ERROR) {
            SynchronizationImpl.onStorageRetrieved(owner, (Storage) property.get(UserStateKey.STORAGE));
        } else {
            // Clearing before finish means any later RETRIEVE_STORAGE state is ignored by the
            // check above.
            owner.syncInformations = null;
            OperationResult result = new OperationResult();
            result.setResultCode(1);
            owner.finish(result);
        }
    }
}
