/*
 * Implements the empty AlbumsListAdapterFactory interface with an injectable no-argument
 * constructor and no state.
 */
package com.bridato.syncdrive.android.ui.adapters;

import javax.inject.Inject;

public class AlbumsListAdapterFactoryImpl implements AlbumsListAdapterFactory {

    @Inject
    public AlbumsListAdapterFactoryImpl() {
    }
}
