/*
 * Empty implementation whose no-argument constructor is marked for injection, so the injector can
 * build it.
 */
package com.bridato.syncdrive.android.ui.util;

import javax.inject.Inject;

public class ThumbnailHelperFactoryImpl implements ThumbnailHelperFactory {

    @Inject
    public ThumbnailHelperFactoryImpl() {
    }
}
