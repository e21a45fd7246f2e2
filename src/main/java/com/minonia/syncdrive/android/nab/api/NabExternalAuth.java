package com.minonia.syncdrive.android.nab.api;

/**
 * The application's side of the authentication: completes it when the server's address is no longer
 * valid and gives the address found, or null.
 */
public interface NabExternalAuth {
    String getAuthUrl();
}
