/*
 * Implements AllMediaScanTaskFactory with no state; an injector can build it through the
 * argument-free @Inject constructor.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks;

import javax.inject.Inject;

public class AllMediaScanTaskFactoryImpl implements AllMediaScanTaskFactory {

    @Inject
    public AllMediaScanTaskFactoryImpl() {
    }
}
