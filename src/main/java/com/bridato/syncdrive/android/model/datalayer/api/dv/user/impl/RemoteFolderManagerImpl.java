/*
 * Every createFolder call fails with a ModelException whose message is "No cloud server", whatever
 * query and item are passed. Callers must catch it to carry on, and no folder is ever returned.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dv.user.impl;

import com.bridato.syncdrive.android.model.ModelException;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.RemoteFolderManager;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.req.FolderItem;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.req.ItemRepositoryQuery;

import javax.inject.Inject;

/** Stand-in: this build has no DV cloud server to create folders on. */
public class RemoteFolderManagerImpl implements RemoteFolderManager {

    @Inject
    public RemoteFolderManagerImpl() {
    }

    @Override
    public FolderItem createFolder(ItemRepositoryQuery query, FolderItem item) throws ModelException {
        // Thrown before either argument is read, so null arguments give the same exception.
        throw new ModelException("No cloud server");
    }
}
