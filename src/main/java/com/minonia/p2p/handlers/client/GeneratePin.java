/*
 * Sends the PIN as the body of a request to /generatePin with no token. A 200 status calls
 * onSuccess. Any other status is wrapped in a P2PHttpException and passed to onError, and an
 * IOException is wrapped in a P2PException. The connection is disconnected once the callback has
 * run.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGeneratePinCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpStatus;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GeneratePin extends CallbackRequestHandler {


	private final String pin;


	private final IGeneratePinCallback generatePinCallback;

	public GeneratePin(ILogging logger, IConfiguration configuration, IPeer peer, Encryption encryption, int timeout, String pin,
					   IGeneratePinCallback callback) {
		super(logger, configuration, peer, null, encryption, timeout);

		this.pin = pin;
		this.generatePinCallback = callback;

	}

	@Override
	protected final void doRequest() {

		HttpURLConnection conn = null;

		try {
			conn = openConnection2("/generatePin");

			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			// getBytes uses the platform default charset to encode the PIN.
			conn.getOutputStream().write(pin.getBytes());


			int code = conn.getResponseCode();
			if (HttpStatus.OK.getRequestStatus() == code) {
				generatePinCallback.onSuccess();
			}	else {
				// Thrown so that the P2PException catch below sends it to onError.
				throw new P2PHttpException(code, conn.getResponseMessage());
			}

		} catch (IOException e) {
			generatePinCallback.onError(new P2PException(e));
		} catch (P2PException e) {
			generatePinCallback.onError(e);
		}

		disconnectQuietly(conn);

	}

}
