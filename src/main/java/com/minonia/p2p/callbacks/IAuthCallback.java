package com.minonia.p2p.callbacks;

/**
 * Result of /auth.
 */
public interface IAuthCallback extends IClientRequestCallback {
	void onAuthenticated();
}
