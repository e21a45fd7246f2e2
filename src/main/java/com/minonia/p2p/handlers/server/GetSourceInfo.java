/*
 * Sends the source information the server callback returns as JSON, or an empty NO_CONTENT when it
 * returns null.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.events.SourceInfo;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.util.Map;

/**
 * /getsourceinfo: what this source device reports about itself.
 */
public class GetSourceInfo extends ResponseHandler {

	public GetSourceInfo(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms) {
		// No headers are passed, so process does no version or token step for this request.
		super(logger, configuration, callback, token, encryption, parms, null);
	}

	@Override
	protected Response handle() throws Exception {
		SourceInfo info = callback.getSourceInfo();
		return info == null ? status(HttpStatus.NO_CONTENT) : json(info.asJson());
	}
}
