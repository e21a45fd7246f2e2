package com.minonia.p2p.callbacks;

import com.minonia.p2p.common.P2PException;

import java.io.InputStream;

/**
 * Result of /getItemContent: the item's bytes, read before the callback returns.
 */
public interface IGetItemCallback {

	void onStream(InputStream inputStream);

	void onError(P2PException e);

	void onAuthFailed();
}
