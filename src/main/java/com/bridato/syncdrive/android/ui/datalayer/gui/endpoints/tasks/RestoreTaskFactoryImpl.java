/*
 * Implements the empty RestoreTaskFactory interface with an injectable no-argument constructor and
 * no state.
 */
package com.bridato.syncdrive.android.ui.datalayer.gui.endpoints.tasks;

import javax.inject.Inject;

public class RestoreTaskFactoryImpl implements RestoreTaskFactory {

    @Inject
    public RestoreTaskFactoryImpl() {
    }
}
