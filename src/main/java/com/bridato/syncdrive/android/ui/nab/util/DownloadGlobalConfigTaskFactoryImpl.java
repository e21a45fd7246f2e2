/*
 * Implements the method-less factory interface, with a no-argument constructor the javax.inject
 * injector can call.
 */
package com.bridato.syncdrive.android.ui.nab.util;

import javax.inject.Inject;

public class DownloadGlobalConfigTaskFactoryImpl implements DownloadGlobalConfigTaskFactory {

    @Inject
    public DownloadGlobalConfigTaskFactoryImpl() {
    }
}
