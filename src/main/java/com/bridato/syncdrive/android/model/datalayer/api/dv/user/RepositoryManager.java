/*
 * Creates a repository using RepositoryHelperUtils and reports failure through ModelException.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dv.user;

import com.bridato.syncdrive.android.model.ModelException;
import com.bridato.syncdrive.android.ui.util.RepositoryHelperUtils;

public interface RepositoryManager {
    void createRepository(RepositoryHelperUtils helperUtils) throws ModelException;
}
