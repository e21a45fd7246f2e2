/*
 * Marker interface with no methods, implemented by FilesFactoryImpl.
 */
package com.bridato.syncdrive.android.ui.gui.views;

public interface FilesFactory {
}
