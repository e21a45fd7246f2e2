/*
 * Gives the server handlers their response builders. status and notFound make short text/plain
 * answers, while json and streamOrNoContent hand their bodies to stream. stream routes a body
 * through encryptStream whenever an encryption object is present. The callback field is what every
 * handler queries for its data.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.handlers.BaseHandler;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Builds the server's responses. Bodies go out through encryptStream, so with an encryption key
 * they are encrypted and sent chunked.
 */
public class Responder extends BaseHandler {
	/**
	 * Shared with every subclass; all handler data comes through it.
	 */
	protected final IServerCallback callback;

	public Responder(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption) {
		super(logger, configuration, token, encryption);
		this.callback = callback;
	}

	public final Response internalError() {
		// process falls back on this whenever handle throws.
		return status(HttpStatus.INTERNAL_ERROR);
	}

	public final Response notFound(String message) {
		return new Response(HttpStatus.NOT_FOUND, "text/plain", message);
	}

	protected final Response status(HttpStatus status) {
		// An empty text/plain body, used for every bare status such as NO_CONTENT or UNAUTHORIZED.
		return new Response(status, "text/plain", "");
	}

	/** A negative length sends the body chunked. */
	protected final Response stream(HttpStatus status, String mimeType, InputStream is, long length) {
		// Without encryption the caller's length is kept. With encryption, that length describes
		// the plain bytes rather than what encryptStream yields, so -1 is sent instead.
		if (encryption == null)
			return new Response(status, mimeType, is, length);
		return new Response(status, mimeType, encryptStream(is), -1);
	}

	protected final Response json(Object json) {
		// The length is the UTF-8 byte count, not the character count: {"n":"é"} is 9 characters
		// but 10 bytes.
		byte[] body = json.toString().getBytes(Charset.forName("UTF-8"));
		return stream(HttpStatus.OK, "application/json", new ByteArrayInputStream(body), body.length);
	}

	/** NO_CONTENT when the callback had nothing to send. */
	protected final Response streamOrNoContent(InputStream is) {
		// The length is -1 because these callback streams come with no known size.
		return is == null ? status(HttpStatus.NO_CONTENT) : stream(HttpStatus.OK, "application/octet-stream", is, -1);
	}
}
