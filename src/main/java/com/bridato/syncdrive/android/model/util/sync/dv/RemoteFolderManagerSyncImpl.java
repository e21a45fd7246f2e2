/*
 * Injectable RemoteFolderManager whose folder creation always fails.
 */
package com.bridato.syncdrive.android.model.util.sync.dv;

import com.bridato.syncdrive.android.model.ModelException;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.RemoteFolderManager;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.req.FolderItem;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.req.ItemRepositoryQuery;

import javax.inject.Inject;

/** Stand-in: this build has no DV cloud server to create folders on. */
public class RemoteFolderManagerSyncImpl implements RemoteFolderManager {

    @Inject
    public RemoteFolderManagerSyncImpl() {
    }

    @Override
    public FolderItem createFolder(ItemRepositoryQuery query, FolderItem item) throws ModelException {
        // Throws for every query and item, so each createFolder call ends in a ModelException that
        // callers must handle.
        throw new ModelException("No cloud server");
    }
}
