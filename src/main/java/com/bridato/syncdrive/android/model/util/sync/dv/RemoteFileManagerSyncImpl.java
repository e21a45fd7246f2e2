/*
 * An injectable RemoteFileManager implementation with no state and no methods of its own.
 */
package com.bridato.syncdrive.android.model.util.sync.dv;

import com.bridato.syncdrive.android.model.datalayer.api.dv.user.RemoteFileManager;

import javax.inject.Inject;

public class RemoteFileManagerSyncImpl implements RemoteFileManager {

    @Inject
    public RemoteFileManagerSyncImpl() {
    }
}
