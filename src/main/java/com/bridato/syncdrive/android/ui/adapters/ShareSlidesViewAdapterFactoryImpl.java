/*
 * Implements the empty ShareSlidesViewAdapterFactory interface with an injectable no-argument
 * constructor and no fields.
 */
package com.bridato.syncdrive.android.ui.adapters;

import javax.inject.Inject;

public class ShareSlidesViewAdapterFactoryImpl implements ShareSlidesViewAdapterFactory {

    @Inject
    public ShareSlidesViewAdapterFactoryImpl() {
    }
}
