package com.bridato.syncdrive.android.ui.gcm;

import javax.inject.Inject;

/** Push stand-in: this build has no push service to register with. */
public class GcmRegistrationManager {

    @Inject
    public GcmRegistrationManager() {
    }

    public void register() {
    }

    public void refreshRegistration() {
    }
}
