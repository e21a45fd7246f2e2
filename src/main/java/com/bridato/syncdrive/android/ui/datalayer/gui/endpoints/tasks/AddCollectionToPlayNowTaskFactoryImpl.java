/*
 * Implements the empty AddCollectionToPlayNowTaskFactory interface with an injectable no-argument
 * constructor, adding no fields or methods.
 */
package com.bridato.syncdrive.android.ui.datalayer.gui.endpoints.tasks;

import javax.inject.Inject;

public class AddCollectionToPlayNowTaskFactoryImpl implements AddCollectionToPlayNowTaskFactory {

    @Inject
    public AddCollectionToPlayNowTaskFactoryImpl() {
    }
}
