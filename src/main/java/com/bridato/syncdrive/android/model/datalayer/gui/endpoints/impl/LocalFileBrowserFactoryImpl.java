/*
 * Implements LocalFileBrowserFactory with no state or behaviour; the argument-free @Inject
 * constructor lets an injector create it.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.impl;

import javax.inject.Inject;

public class LocalFileBrowserFactoryImpl implements LocalFileBrowserFactory {

    @Inject
    public LocalFileBrowserFactoryImpl() {
    }
}
