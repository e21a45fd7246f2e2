package com.minonia.p2p.callbacks;

/**
 * Result of a request that only succeeds or fails.
 */
public interface IMessageCallback extends IClientRequestCallback {
	void onSuccess();
}
