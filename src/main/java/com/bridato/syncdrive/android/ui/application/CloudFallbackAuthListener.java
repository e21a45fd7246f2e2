package com.bridato.syncdrive.android.ui.application;

import com.minonia.auth.AuthenticationManager;
import com.minonia.syncdrive.android.nab.api.NabExternalAuth;

/** Gives the address-book sync its sign-in URL. Sign-in stand-in: there is no sign-in service, so none. */
public class CloudFallbackAuthListener implements NabExternalAuth {

    public CloudFallbackAuthListener(AuthenticationManager authenticationManager) {
    }

    @Override
    public String getAuthUrl() {
        return null;
    }
}
