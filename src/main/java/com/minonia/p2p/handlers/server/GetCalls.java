/*
 * Serves /getCalls with the stream the callback's openThumbnailStream returns, turned into a
 * response by streamOrNoContent. No header map is passed to the base class.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;

import java.util.Map;

/**
 * /getCalls: the call log stream.
 */
public class GetCalls extends ResponseHandler {

	public GetCalls(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms) {
		super(logger, configuration, callback, token, encryption, parms, null);
	}

	@Override
	protected Response handle() throws Exception {
		return streamOrNoContent(callback.openThumbnailStream());
	}
}
