/*
 * Streams the server callback's raw content result as application/octet-stream with the result's
 * length, or answers NO_CONTENT on null.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.callbacks.RawContentResult;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.util.Map;

/**
 * /getRawContent: the callback's raw content.
 */
public class GetRawContent extends ResponseHandler {

	public GetRawContent(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms, Map<String, String> header) {
		super(logger, configuration, callback, token, encryption, parms, header);
	}

	@Override
	protected Response handle() throws Exception {
		RawContentResult raw = callback.getRawContent2();
		// Unlike streamOrNoContent, this passes a known length, which stream replaces with -1 when
		// encryption is present. It bypasses content, so no content callback is told.
		return raw == null ? status(HttpStatus.NO_CONTENT) : stream(HttpStatus.OK, "application/octet-stream", raw.getStream(), raw.getLength());
	}
}
