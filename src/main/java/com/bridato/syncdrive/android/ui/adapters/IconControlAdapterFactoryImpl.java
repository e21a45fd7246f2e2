/*
 * Implements the empty IconControlAdapterFactory interface with an injectable no-argument
 * constructor and no state.
 */
package com.bridato.syncdrive.android.ui.adapters;

import javax.inject.Inject;

public class IconControlAdapterFactoryImpl implements IconControlAdapterFactory {

    @Inject
    public IconControlAdapterFactoryImpl() {
    }
}
