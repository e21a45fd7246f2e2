/*
 * Injectable implementation of RetrieveSharedPlaylistInfoActionFactory that declares nothing
 * besides its no-argument constructor.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions;

import javax.inject.Inject;

public class RetrieveSharedPlaylistInfoActionFactoryImpl implements RetrieveSharedPlaylistInfoActionFactory {

    @Inject
    public RetrieveSharedPlaylistInfoActionFactoryImpl() {
    }
}
