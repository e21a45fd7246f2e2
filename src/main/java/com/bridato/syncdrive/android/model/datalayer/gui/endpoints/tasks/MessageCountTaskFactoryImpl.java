/*
 * Implements MessageCountTaskFactory with no fields or methods; an injector builds it through the
 * argument-free constructor.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks;

import javax.inject.Inject;

public class MessageCountTaskFactoryImpl implements MessageCountTaskFactory {

    @Inject
    public MessageCountTaskFactoryImpl() {
    }
}
