/*
 * Streams openContentStream for the id parameter with unknown length, or answers NO_CONTENT on
 * null.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;

import java.util.Map;

/**
 * /getRawStream?id=: the stored stream of one class (sms, mms, call, or a key).
 */
public class GetRawStream extends ResponseHandler {

	public GetRawStream(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms, Map<String, String> header) {
		super(logger, configuration, callback, token, encryption, parms, header);
	}

	@Override
	protected Response handle() throws Exception {
		// A missing id reaches openContentStream as null; GetMessages makes the same call but keys
		// it by source.
		return streamOrNoContent(callback.openContentStream(parms.get("id")));
	}
}
