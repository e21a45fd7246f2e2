/*
 * Injectable implementation of NotificationHandlerFactory that declares nothing besides its
 * no-argument constructor.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.handlers;

import javax.inject.Inject;

public class NotificationHandlerFactoryImpl implements NotificationHandlerFactory {

    @Inject
    public NotificationHandlerFactoryImpl() {
    }
}
