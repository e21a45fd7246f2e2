/*
 * Injectable FilesFactory implementation holding only a no-argument constructor.
 */
package com.bridato.syncdrive.android.ui.gui.views;

import javax.inject.Inject;

public class FilesFactoryImpl implements FilesFactory {

    @Inject
    public FilesFactoryImpl() {
    }
}
