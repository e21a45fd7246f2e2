/*
 * Implements NewPlayListTaskFactory with no state or behaviour; the @Inject constructor needs no
 * arguments.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks;

import javax.inject.Inject;

public class NewPlayListTaskFactoryImpl implements NewPlayListTaskFactory {

    @Inject
    public NewPlayListTaskFactoryImpl() {
    }
}
