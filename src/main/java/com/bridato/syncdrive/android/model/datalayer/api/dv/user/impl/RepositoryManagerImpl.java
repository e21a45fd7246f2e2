package com.bridato.syncdrive.android.model.datalayer.api.dv.user.impl;

import com.bridato.syncdrive.android.model.ModelException;
import com.bridato.syncdrive.android.model.datalayer.api.dv.user.RepositoryManager;
import com.bridato.syncdrive.android.ui.util.RepositoryHelperUtils;

import javax.inject.Inject;

/** Stand-in: this build has no DV cloud server to create a repository on. */
public class RepositoryManagerImpl implements RepositoryManager {

    @Inject
    public RepositoryManagerImpl() {
    }

    @Override
    public void createRepository(RepositoryHelperUtils helperUtils) throws ModelException {
        throw new ModelException("No cloud server");
    }
}
