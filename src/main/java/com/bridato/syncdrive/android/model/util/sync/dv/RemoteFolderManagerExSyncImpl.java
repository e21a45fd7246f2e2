/*
 * An injectable RemoteFolderManagerEx implementation with no state and no methods of its own.
 */
package com.bridato.syncdrive.android.model.util.sync.dv;

import com.bridato.syncdrive.android.model.datalayer.api.dvext.user.RemoteFolderManagerEx;

import javax.inject.Inject;

public class RemoteFolderManagerExSyncImpl implements RemoteFolderManagerEx {

    @Inject
    public RemoteFolderManagerExSyncImpl() {
    }
}
