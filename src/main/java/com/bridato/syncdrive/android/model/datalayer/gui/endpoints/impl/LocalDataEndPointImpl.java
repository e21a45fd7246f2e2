/*
 * Injectable implementation of LocalDataEndPoint; it holds no state and constructing it has no
 * effect.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.impl;

import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.LocalDataEndPoint;

import javax.inject.Inject;

public class LocalDataEndPointImpl implements LocalDataEndPoint {

    @Inject
    public LocalDataEndPointImpl() {
    }
}
