package com.minonia.syncdrive.android.nab;

import com.minonia.syncdrive.android.nab.api.NabServiceApi;

/**
 * Makes a new, unconnected address-book service for each proxy.
 */
public interface NabServiceFactory {
    NabServiceApi create();
}
