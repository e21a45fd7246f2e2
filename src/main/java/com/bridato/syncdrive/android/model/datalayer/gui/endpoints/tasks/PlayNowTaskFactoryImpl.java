/*
 * Implements PlayNowTaskFactory without state; an injector can create it with no arguments.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks;

import javax.inject.Inject;

public class PlayNowTaskFactoryImpl implements PlayNowTaskFactory {

    @Inject
    public PlayNowTaskFactoryImpl() {
    }
}
