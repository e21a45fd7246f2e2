/*
 * Callback for /getCapabilities that adds an authentication-failure outcome to the shared error
 * and timeout outcomes.
 */
package com.minonia.p2p.callbacks;

/**
 * Result of /getCapabilities.
 */
public interface IGetCapabilitiesCallback extends IClientRequestCallback {
	void onAuthenticationFailed();
}
