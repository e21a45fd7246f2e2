/*
 * Implements DeletePlaylistTaskFactory with no fields or methods; the @Inject constructor needs no
 * arguments.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks;

import javax.inject.Inject;

public class DeletePlaylistTaskFactoryImpl implements DeletePlaylistTaskFactory {

    @Inject
    public DeletePlaylistTaskFactoryImpl() {
    }
}
