/*
 * Callback for /getItemsZipped that adds an authentication-error outcome to error and timeout.
 */
package com.minonia.p2p.callbacks;

/**
 * Result of /getItemsZipped.
 */
public interface IGetItemsAsZipCallback extends IClientRequestCallback {
	void onAuthError();
}
