package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.handlers.BaseHandler$ICompatibilityCallback;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.helpers.HeaderParser;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.io.InputStream;
import java.util.Map;

/**
 * One request the server answers. process records the peer's version, refuses a request whose
 * token header does not match the session token (when the handler has the headers and a token is
 * set), then answers through handle.
 */
public abstract class ResponseHandler extends Responder {

	/** Told of an item body before it is sent. */
	public interface IContentCallback {
		void send(InputStream inputStream, long contentLength, String contentType);
	}

	protected final Map<String, String> parms;
	protected final Map<String, String> header;
	private long chunkSize;
	private IContentCallback contentCallback;

	protected ResponseHandler(ILogging logger, IConfiguration configuration, IServerCallback callback, String token,
			Encryption encryption, Map<String, String> parms, Map<String, String> header) {
		super(logger, configuration, callback, token, encryption);
		this.parms = parms;
		this.header = header;
	}

	public final void setContentCallback(long chunkSize, IContentCallback contentCallback) {
		this.chunkSize = chunkSize;
		this.contentCallback = contentCallback;
	}

	public final Response process(BaseHandler$ICompatibilityCallback compatibilityCallback) {
		this.compatibilityCallback = compatibilityCallback;
		if (header != null) {
			applyRequestVersion(header);
			if (token != null && !token.equals(new HeaderParser(header).get("token")))
				return status(HttpStatus.UNAUTHORIZED);
		}
		Response response;
		try {
			response = handle();
		} catch (Exception e) {
			logger.error(getClass().getSimpleName() + ": " + e);
			return internalError();
		}
		if (response != null && compatibilityCallback != null && compatibilityCallback.getCompatibility() != null)
			response.addHeader("X-Application-Version", compatibilityCallback.getCompatibility().getClientVersion().toString());
		return response;
	}

	protected abstract Response handle() throws Exception;

	/** An item body: the content callback hears of it, and it goes out in chunkSize chunks. */
	protected final Response content(InputStream is, long length, String mimeType) {
		if (contentCallback != null)
			contentCallback.send(is, length, mimeType);
		Response response = stream(HttpStatus.OK, mimeType != null ? mimeType : "application/octet-stream", is, length);
		if (chunkSize > 0 && (length < 0 || encryption != null))
			response.setChunked((int) chunkSize);
		return response;
	}
}
