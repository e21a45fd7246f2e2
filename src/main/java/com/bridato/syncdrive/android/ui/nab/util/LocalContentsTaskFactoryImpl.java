/*
 * Implements the method-less interface, offering only an injectable no-argument constructor and no
 * state.
 */
package com.bridato.syncdrive.android.ui.nab.util;

import javax.inject.Inject;

public class LocalContentsTaskFactoryImpl implements LocalContentsTaskFactory {

    @Inject
    public LocalContentsTaskFactoryImpl() {
    }
}
