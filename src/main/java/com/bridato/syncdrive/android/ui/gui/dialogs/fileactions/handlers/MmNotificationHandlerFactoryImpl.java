/*
 * Injectable implementation of MmNotificationHandlerFactory that declares nothing besides its
 * no-argument constructor.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.handlers;

import javax.inject.Inject;

public class MmNotificationHandlerFactoryImpl implements MmNotificationHandlerFactory {

    @Inject
    public MmNotificationHandlerFactoryImpl() {
    }
}
