/*
 * Injectable implementation of UpdatePlaylistsAlbumsActionFactory that declares nothing besides
 * its no-argument constructor.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions;

import javax.inject.Inject;

public class UpdatePlaylistsAlbumsActionFactoryImpl implements UpdatePlaylistsAlbumsActionFactory {

    @Inject
    public UpdatePlaylistsAlbumsActionFactoryImpl() {
    }
}
