/*
 * Injectable implementation of DeletePlaylistActionFactory holding only a no-argument constructor.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions;

import javax.inject.Inject;

public class DeletePlaylistActionFactoryImpl implements DeletePlaylistActionFactory {

    @Inject
    public DeletePlaylistActionFactoryImpl() {
    }
}
