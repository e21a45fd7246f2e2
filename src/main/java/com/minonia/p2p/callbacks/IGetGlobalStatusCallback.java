/*
 * Callback for /getglobalstatus that adds an authentication-error outcome to error and timeout.
 */
package com.minonia.p2p.callbacks;

/**
 * Result of /getglobalstatus.
 */
public interface IGetGlobalStatusCallback extends IClientRequestCallback {
	void onAuthError();
}
