/*
 * Implements RestoreNotificationTaskFactory with no fields or methods; its @Inject constructor
 * takes no arguments, so an injector can build it.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks;

import javax.inject.Inject;

public class RestoreNotificationTaskFactoryImpl implements RestoreNotificationTaskFactory {

    @Inject
    public RestoreNotificationTaskFactoryImpl() {
    }
}
