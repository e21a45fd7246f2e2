/*
 * Runs an inventory query with the posted parameters and answers an empty ACCEPTED without sending
 * the query's result.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * POST /setInventoryFilter: queries the inventory with the posted filter (folder).
 */
public class SetInventoryFilter extends ResponseHandler {

	public SetInventoryFilter(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms) {
		// No headers are passed, so process does no version or token step for this request.
		super(logger, configuration, callback, token, encryption, parms, null);
	}

	@Override
	protected Response handle() throws Exception {
		// The returned result is dropped, and a new empty map goes in as the headers because this
		// handler was built without any.
		callback.queryItemCollection(parms, new HashMap<String, String>());
		return status(HttpStatus.ACCEPTED);
	}
}
