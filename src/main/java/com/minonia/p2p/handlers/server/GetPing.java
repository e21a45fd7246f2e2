/*
 * Answers a ping with an empty OK after logging the device parameter and calling the server
 * callback's cancel.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.util.Map;

/**
 * /ping: tells the callback the peer is there (cancel) and answers OK.
 */
public class GetPing extends ResponseHandler {

	public GetPing(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms, Map<String, String> header) {
		super(logger, configuration, callback, token, encryption, parms, header);
	}

	@Override
	protected Response handle() throws Exception {
		logger.debug("ping from " + parms.get("device"));
		// cancel runs on every ping that reaches handle, before OK is built; if it throws, process
		// answers INTERNAL_ERROR instead.
		callback.cancel();
		return status(HttpStatus.OK);
	}
}
