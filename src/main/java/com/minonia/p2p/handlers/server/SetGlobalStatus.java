/*
 * Hands the peer's posted Status to the server callback and answers OK; the JSON body arrives in
 * the postData parameter.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.util.Map;

import org.json.JSONObject;

/**
 * POST /setglobalstatus: the peer's transfer status (Status JSON as the body) goes to the callback.
 */
public class SetGlobalStatus extends ResponseHandler {

	public SetGlobalStatus(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms) {
		// No headers are passed, so process does no version or token step for this request.
		super(logger, configuration, callback, token, encryption, parms, null);
	}

	@Override
	protected Response handle() throws Exception {
		// Malformed JSON throws before the callback is reached, and process turns the exception
		// into INTERNAL_ERROR.
		callback.onStatusChanged(Status.fromJson(new JSONObject(parms.get("postData"))));
		return status(HttpStatus.OK);
	}
}
