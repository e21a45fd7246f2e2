/*
 * Implements UpdatePlaylistsAlbumsTaskFactory with no fields or methods; its @Inject constructor
 * needs no arguments, so an injector can build it.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks;

import javax.inject.Inject;

public class UpdatePlaylistsAlbumsTaskFactoryImpl implements UpdatePlaylistsAlbumsTaskFactory {

    @Inject
    public UpdatePlaylistsAlbumsTaskFactoryImpl() {
    }
}
