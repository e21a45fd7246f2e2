/*
 * Implements the empty ShareResourceDescriptionItemAdapterFactory interface with an injectable
 * no-argument constructor, adding no fields and no methods.
 */
package com.bridato.syncdrive.android.ui.adapters;

import javax.inject.Inject;

public class ShareResourceDescriptionItemAdapterFactoryImpl implements ShareResourceDescriptionItemAdapterFactory {

    @Inject
    public ShareResourceDescriptionItemAdapterFactoryImpl() {
    }
}
