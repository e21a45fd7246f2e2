/*
 * Implements the empty PlayNowAdapterFactory interface with an injectable no-argument constructor
 * and no state.
 */
package com.bridato.syncdrive.android.ui.adapters;

import javax.inject.Inject;

public class PlayNowAdapterFactoryImpl implements PlayNowAdapterFactory {

    @Inject
    public PlayNowAdapterFactoryImpl() {
    }
}
