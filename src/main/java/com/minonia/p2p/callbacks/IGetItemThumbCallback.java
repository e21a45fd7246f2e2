/*
 * Callback for /getItemThumb that adds an authentication-error outcome to error and timeout.
 */
package com.minonia.p2p.callbacks;

/**
 * Result of /getItemThumb.
 */
public interface IGetItemThumbCallback extends IClientRequestCallback {
	void onAuthError();
}
