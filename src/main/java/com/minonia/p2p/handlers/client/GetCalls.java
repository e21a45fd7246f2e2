/*
 * Asks /getCalls for calls no older than a given number of days. A 200 status passes the decrypted
 * response stream to onSuccess, and 401 calls onAuthenticationFailed. Any other code goes to
 * onError as a P2PHttpException with the response message, and an IOException goes wrapped in a
 * P2PException.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGetCallsCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpStatus;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetCalls extends CallbackRequestHandler {


	private final int ageInDays;
	private final IGetCallsCallback callsCallback;

	public GetCalls(ILogging logger, IConfiguration configuration, IPeer peer, String token, Encryption encryption, int timeout, int ageInDays, IGetCallsCallback callback) {
		super(logger, configuration, peer, token, encryption, timeout);
		this.ageInDays = ageInDays;
		this.callsCallback = callback;
	}


	@Override
	protected final void doRequest() {
		this.logger.debug("getCalls called");
		HttpURLConnection conn = null;

		try {
			conn = openConnection2("/getCalls");

			// Sent as a decimal string: for example 7 becomes "7".
			conn.setRequestProperty("ageindays", String.valueOf(ageInDays));

			int code = checkResponse(conn);
			if (HttpStatus.OK.getRequestStatus() == code) {
				// The connection is disconnected as soon as the callback returns, so the callback
				// must read the stream before returning.
				callsCallback.onSuccess(this.decryptStream(conn.getInputStream()));
			} else {
				throw new P2PHttpException(code, conn.getResponseMessage());
			}
		} catch (IOException e) {
			callsCallback.onError(new P2PException(e));
		} catch (P2PAuthException e) {
			callsCallback.onAuthenticationFailed();
		} catch (P2PHttpException e) {
			callsCallback.onError(e);
		}
		disconnectQuietly(conn);
	}

}
