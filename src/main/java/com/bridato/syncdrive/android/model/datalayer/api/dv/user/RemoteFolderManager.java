/*
 * Creates a folder from a query and a FolderItem, returning a FolderItem or throwing
 * ModelException; RemoteFolderManagerImpl always throws.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dv.user;

import com.bridato.syncdrive.android.model.ModelException;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.req.FolderItem;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.req.ItemRepositoryQuery;

public interface RemoteFolderManager {
    FolderItem createFolder(ItemRepositoryQuery query, FolderItem item) throws ModelException;
}
