/*
 * Implements StorageMeterTaskFactory with no state; the argument-free @Inject constructor lets an
 * injector create it.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks;

import javax.inject.Inject;

public class StorageMeterTaskFactoryImpl implements StorageMeterTaskFactory {

    @Inject
    public StorageMeterTaskFactoryImpl() {
    }
}
