/*
 * Sends the PIN to the peer's /auth path as a header of a GET request with no token, and reports
 * the result through the auth callback. A 403 status reports a rejection error, and 200 or 202
 * calls onAuthenticated. The connection is closed in the finally block on every path. The status
 * is read with getResponseCode rather than checkResponse, so 401 becomes an unexpected-code error
 * and no response version is recorded.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IAuthCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.Utilities;

import java.io.IOException;
import java.net.HttpURLConnection;

public class Authenticate extends CallbackRequestHandler {

	private final String pin;

	private final IAuthCallback authCallback;

	public Authenticate(ILogging logger, IConfiguration configuration, IPeer peer, Encryption encryption, int timeout, String pin, IAuthCallback callback) {
		// The token is null because authentication happens before a token exists.
		super(logger, configuration, peer, null, encryption, timeout);
		this.pin = pin;
		this.authCallback = callback;
	}

	@Override
	protected final void doRequest() {

		this.logger.info("CLIENT/auth requested");
		HttpURLConnection conn = null;

		try {
			conn = openConnection2("/auth");

			conn.setRequestMethod("GET");
			String pinValue = pin;
			// The PIN is sent encoded only when the configuration asks for it; otherwise it goes
			// as it was given.
			if (configuration.shouldEncodePin()) {
				pinValue = Utilities.encodePin(pin);
			}

			conn.setRequestProperty("pin", pinValue);

			int code = conn.getResponseCode();
			if (code == HttpStatus.FORBIDDEN.getRequestStatus()) {
				authCallback.onError(new P2PException(new IOException("Authentication rejected")));
				return;
			}

			// Only OK or ACCEPTED reports success. Any other status and I/O failures report an
			// error through the callback.
			if (HttpStatus.ACCEPTED.getRequestStatus() == code
					|| HttpStatus.OK.getRequestStatus() == code) {
				authCallback.onAuthenticated();
				return;
			}
			authCallback.onError(new P2PException(new IOException("Unexpected response code " + code)));

		} catch (IOException e) {
			e.printStackTrace();
			authCallback.onError(new P2PException(e));
		} finally {
			disconnectQuietly(conn);
		}

	}

}
