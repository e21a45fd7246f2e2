/*
 * Sends one byte range that the server callback prepares, as PARTIAL_CONTENT with a content-range
 * header built from the range's start and end.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.RangeParser;

import java.util.Map;

/**
 * /getItemContentChunked: the byte range the callback gives, with its content-range header.
 */
public class GetItemContentChunked extends ResponseHandler {

	public GetItemContentChunked(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms, Map<String, String> header) {
		super(logger, configuration, callback, token, encryption, parms, header);
	}

	@Override
	protected Response handle() throws Exception {
		// A null chunk means there is nothing to send and yields NO_CONTENT.
		ChunkedResponse chunk = callback.getChunkedResponse();
		if (chunk == null)
			return status(HttpStatus.NO_CONTENT);
		// start and end are both inclusive, so the length is end - start + 1: start 0 and end 99
		// give 100 bytes. With encryption present, stream drops this length and sends the body
		// chunked.
		Response response = stream(HttpStatus.PARTIAL_CONTENT, "application/octet-stream", chunk.getStream(), chunk.getEnd() - chunk.getStart() + 1);
		response.addHeader("content-range", RangeParser.toRangeHeader(chunk.getStart(), chunk.getEnd()));
		return response;
	}
}
