/*
 * Implements BackgroundLocalTaskHandlerFactory with no state or behaviour; the argument-free
 * @Inject constructor lets an injector create it.
 */
package com.bridato.syncdrive.android.model.gui.description.local;

import javax.inject.Inject;

public class BackgroundLocalTaskHandlerFactoryImpl implements BackgroundLocalTaskHandlerFactory {

    @Inject
    public BackgroundLocalTaskHandlerFactoryImpl() {
    }
}
