package com.minonia.p2p.callbacks;

import java.io.InputStream;

/**
 * Result of /getCalls: the call log stream.
 */
public interface IGetCallsCallback extends IClientRequestCallback {
	void onSuccess(InputStream inputStream);

	void onAuthenticationFailed();
}
