/*
 * Injectable implementation of DeleteFileActionFactory holding only a no-argument constructor.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions;

import javax.inject.Inject;

public class DeleteFileActionFactoryImpl implements DeleteFileActionFactory {

    @Inject
    public DeleteFileActionFactoryImpl() {
    }
}
