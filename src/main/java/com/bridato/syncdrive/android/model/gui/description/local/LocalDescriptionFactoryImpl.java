/*
 * Implements LocalDescriptionFactory with no fields or methods; an injector builds it through the
 * argument-free @Inject constructor.
 */
package com.bridato.syncdrive.android.model.gui.description.local;

import javax.inject.Inject;

public class LocalDescriptionFactoryImpl implements LocalDescriptionFactory {

    @Inject
    public LocalDescriptionFactoryImpl() {
    }
}
