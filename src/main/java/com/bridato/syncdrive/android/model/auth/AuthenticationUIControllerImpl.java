/*
 * Injectable class with no state or behaviour; constructing it has no effect.
 */
package com.bridato.syncdrive.android.model.auth;

import javax.inject.Inject;

public class AuthenticationUIControllerImpl {

    @Inject
    public AuthenticationUIControllerImpl() {
    }
}
