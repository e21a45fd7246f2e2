/*
 * Callback for /getdeviceinfo that adds an authentication-error outcome to error and timeout.
 */
package com.minonia.p2p.callbacks;

/**
 * Result of /getdeviceinfo.
 */
public interface IGetDeviceInfoCallback extends IClientRequestCallback {
	void onAuthError();
}
