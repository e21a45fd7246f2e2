/*
 * Runs one request: process stores the compatibility callback and then calls doRequest, so
 * openConnection2 and checkResponse can use it during that request.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.handlers.BaseHandler;
import com.minonia.p2p.handlers.BaseHandler$ICompatibilityCallback;
import com.minonia.p2p.helpers.Encryption;

abstract class CallbackRequestHandler extends BaseHandler {

	CallbackRequestHandler(ILogging logger, IConfiguration configuration, IPeer peer, String token,
	        Encryption encryption, int timeout) {
		super(logger, configuration, token, encryption, peer, timeout);
	}

	public void process(BaseHandler$ICompatibilityCallback compatibilityCallback) {
		this.compatibilityCallback = compatibilityCallback;
		doRequest();
	}

	/**
	 * Has no return value and no checked exceptions, so each subclass reports its outcome through
	 * its own callback.
	 */
	protected abstract void doRequest();

}
