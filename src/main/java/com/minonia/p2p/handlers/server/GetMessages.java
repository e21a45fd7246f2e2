/*
 * Picks one of two callback streams by the source parameter: openContentStream with the source
 * when it is present, otherwise openPreviewStream. A null stream from either gives NO_CONTENT.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;

import java.util.Map;

/**
 * /getmessages?source=: the messages stream of one class (sms.sync, mms.sync), or without a source the preview stream.
 */
public class GetMessages extends ResponseHandler {

	public GetMessages(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms) {
		super(logger, configuration, callback, token, encryption, parms, null);
	}

	@Override
	protected Response handle() throws Exception {
		String source = parms.get("source");
		// Only a missing parameter picks the preview; an empty source string still goes to
		// openContentStream.
		return streamOrNoContent(source != null ? callback.openContentStream(source) : callback.openPreviewStream());
	}
}
