/*
 * Injectable implementation of FavoriteFileActionFactory holding only a no-argument constructor.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions;

import javax.inject.Inject;

public class FavoriteFileActionFactoryImpl implements FavoriteFileActionFactory {

    @Inject
    public FavoriteFileActionFactoryImpl() {
    }
}
