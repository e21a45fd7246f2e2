/*
 * Marker interface with no methods, implemented by NotificationHandlerFactoryImpl.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.handlers;

public interface NotificationHandlerFactory {
}
