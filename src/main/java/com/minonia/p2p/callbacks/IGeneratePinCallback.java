package com.minonia.p2p.callbacks;

/**
 * Result of /generatePin.
 */
public interface IGeneratePinCallback extends IClientRequestCallback {
	void onSuccess();
}
