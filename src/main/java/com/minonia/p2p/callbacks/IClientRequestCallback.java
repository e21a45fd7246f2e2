package com.minonia.p2p.callbacks;

import com.minonia.p2p.common.P2PException;

/**
 * Outcome of a client request that every request callback shares.
 */
public interface IClientRequestCallback {

	void onError(P2PException e);

	void onTimeout();
}
