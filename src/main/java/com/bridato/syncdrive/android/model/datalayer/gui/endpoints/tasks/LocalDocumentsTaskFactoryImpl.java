/*
 * Implements LocalDocumentsTaskFactory with no state; the @Inject constructor takes no arguments,
 * so an injector can create it.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks;

import javax.inject.Inject;

public class LocalDocumentsTaskFactoryImpl implements LocalDocumentsTaskFactory {

    @Inject
    public LocalDocumentsTaskFactoryImpl() {
    }
}
