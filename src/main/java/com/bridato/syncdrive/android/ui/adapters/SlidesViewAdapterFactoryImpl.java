/*
 * Implements the empty SlidesViewAdapterFactory interface with an injectable no-argument
 * constructor and no state.
 */
package com.bridato.syncdrive.android.ui.adapters;

import javax.inject.Inject;

public class SlidesViewAdapterFactoryImpl implements SlidesViewAdapterFactory {

    @Inject
    public SlidesViewAdapterFactoryImpl() {
    }
}
