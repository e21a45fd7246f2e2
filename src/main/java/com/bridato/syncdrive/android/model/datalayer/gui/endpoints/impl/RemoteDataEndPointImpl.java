/*
 * Implements RemoteDataEndPoint but adds no fields or methods of its own; the argument-free
 * @Inject constructor lets an injector build it.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.impl;

import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.RemoteDataEndPoint;

import javax.inject.Inject;

public class RemoteDataEndPointImpl implements RemoteDataEndPoint {

    @Inject
    public RemoteDataEndPointImpl() {
    }
}
