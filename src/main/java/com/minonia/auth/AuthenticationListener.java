/*
 * Callbacks for a paused session, with whether the user caused the pause, and for a successful
 * sign-in.
 */
package com.minonia.auth;

public interface AuthenticationListener {

    void onSessionPause(boolean userInitiated);

    void onAuthSuccess();
}
