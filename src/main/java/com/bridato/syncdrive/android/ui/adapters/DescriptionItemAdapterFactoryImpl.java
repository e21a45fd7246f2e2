/*
 * Implements the empty DescriptionItemAdapterFactory interface with an injectable no-argument
 * constructor and no fields.
 */
package com.bridato.syncdrive.android.ui.adapters;

import javax.inject.Inject;

public class DescriptionItemAdapterFactoryImpl implements DescriptionItemAdapterFactory {

    @Inject
    public DescriptionItemAdapterFactoryImpl() {
    }
}
