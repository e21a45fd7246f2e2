/*
 * Implements the empty FileDetailsListAdapterFactory interface with an injectable no-argument
 * constructor and no fields.
 */
package com.bridato.syncdrive.android.ui.adapters;

import javax.inject.Inject;

public class FileDetailsListAdapterFactoryImpl implements FileDetailsListAdapterFactory {

    @Inject
    public FileDetailsListAdapterFactoryImpl() {
    }
}
