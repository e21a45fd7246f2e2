/*
 * Creates the default repository and reports failure through a checked ModelException.
 */
package com.bridato.syncdrive.android.model.application;

import com.bridato.syncdrive.android.model.ModelException;

public interface DefaultRepositoryManager {

    void createDefaultRepository() throws ModelException;
}
