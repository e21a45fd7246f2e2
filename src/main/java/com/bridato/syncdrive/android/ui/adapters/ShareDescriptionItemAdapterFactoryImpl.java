/*
 * Implements the empty ShareDescriptionItemAdapterFactory interface with an injectable no-argument
 * constructor, adding no fields or methods.
 */
package com.bridato.syncdrive.android.ui.adapters;

import javax.inject.Inject;

public class ShareDescriptionItemAdapterFactoryImpl implements ShareDescriptionItemAdapterFactory {

    @Inject
    public ShareDescriptionItemAdapterFactoryImpl() {
    }
}
