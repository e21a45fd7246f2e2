/*
 * Sends the thumbnail returned by the server callback's getContent through
 * ResponseHandler.content, so a registered content callback hears of it and the chunking rules
 * apply.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.containers.Content;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.util.Map;

/**
 * /getItemThumb: the thumbnail the callback gives, NO_CONTENT when there is none.
 */
public class GetItemThumb extends ResponseHandler {

	/**
	 * Marks content callbacks for this endpoint; it adds nothing to IContentCallback.
	 */
	public interface IGetItemThumbCallback extends IContentCallback {
	}

	public GetItemThumb(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms, Map<String, String> header) {
		super(logger, configuration, callback, token, encryption, parms, header);
	}

	@Override
	protected Response handle() throws Exception {
		Content thumb = callback.getContent();
		// The stream, length and MIME type all come from the same Content; inside content, a null
		// MIME type falls back to application/octet-stream.
		return thumb == null ? status(HttpStatus.NO_CONTENT) : content(thumb.getStream(), thumb.getLength(), thumb.getMimeType());
	}
}
