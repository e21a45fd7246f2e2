/*
 * Injectable implementation of RetrieveDetailsActionFactory holding only a no-argument
 * constructor.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions;

import javax.inject.Inject;

public class RetrieveDetailsActionFactoryImpl implements RetrieveDetailsActionFactory {

    @Inject
    public RetrieveDetailsActionFactoryImpl() {
    }
}
