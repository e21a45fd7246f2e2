/*
 * Injectable implementation of NewAlbumPlaylistActionFactory that declares nothing besides its
 * no-argument constructor.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions;

import javax.inject.Inject;

public class NewAlbumPlaylistActionFactoryImpl implements NewAlbumPlaylistActionFactory {

    @Inject
    public NewAlbumPlaylistActionFactoryImpl() {
    }
}
