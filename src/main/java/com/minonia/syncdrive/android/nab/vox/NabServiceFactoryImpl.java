/*
 * Factory that makes the SDK-backed address-book service.
 */
package com.minonia.syncdrive.android.nab.vox;

import com.minonia.syncdrive.android.nab.NabServiceFactory;
import com.minonia.syncdrive.android.nab.api.NabServiceApi;

import javax.inject.Inject;

/**
 * Makes the SDK-backed address-book services.
 */
public class NabServiceFactoryImpl implements NabServiceFactory {
    @Inject
    public NabServiceFactoryImpl() {
    }

    @Override
    public NabServiceApi create() {
        // Each call builds a new NabServiceImpl, so callers never share one.
        return new NabServiceImpl();
    }
}
