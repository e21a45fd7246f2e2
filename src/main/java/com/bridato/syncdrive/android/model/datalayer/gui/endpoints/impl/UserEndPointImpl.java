/*
 * Implements UserEndPoint and adds no fields or methods of its own; its @Inject constructor takes
 * no arguments, so an injector can create it.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.impl;

import com.bridato.syncdrive.android.model.datalayer.gui.endpoints.UserEndPoint;

import javax.inject.Inject;

public class UserEndPointImpl implements UserEndPoint {

    @Inject
    public UserEndPointImpl() {
    }
}
