package com.bridato.syncdrive.android.model.util.sync.dv;

import com.bridato.syncdrive.android.model.ModelException;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.RepositoryManager;
import com.bridato.syncdrive.android.ui.util.RepositoryHelperUtils;

import javax.inject.Inject;

/** Stand-in: this build has no DV cloud server to create a repository on. */
public class RepositoryManagerSyncImpl implements RepositoryManager {

    @Inject
    public RepositoryManagerSyncImpl() {
    }

    @Override
    public void createRepository(RepositoryHelperUtils helperUtils) throws ModelException {
        throw new ModelException("No cloud server");
    }
}
