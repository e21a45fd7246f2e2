package com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.cloud;

import javax.inject.Inject;

/** Sign-in stand-in: the cloud fallback keeps no session of its own. */
public class CloudAuthHelper {

    @Inject
    public CloudAuthHelper() {
    }

    public void onAuthSuccess() {
    }

    public void onSessionPause(boolean userInitiated) {
    }
}
