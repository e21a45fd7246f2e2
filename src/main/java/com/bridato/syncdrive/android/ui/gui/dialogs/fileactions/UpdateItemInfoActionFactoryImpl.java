/*
 * Injectable implementation of UpdateItemInfoActionFactory holding only a no-argument constructor.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions;

import javax.inject.Inject;

public class UpdateItemInfoActionFactoryImpl implements UpdateItemInfoActionFactory {

    @Inject
    public UpdateItemInfoActionFactoryImpl() {
    }
}
