/*
 * Marker interface with no methods, implemented by RetrieveSharedPlaylistInfoActionFactoryImpl.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions;

public interface RetrieveSharedPlaylistInfoActionFactory {
}
