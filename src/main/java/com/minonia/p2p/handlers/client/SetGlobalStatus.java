/*
 * Posts the status as a UTF-8 JSON body to /setglobalstatus, then reports onSuccess on OK and
 * onError otherwise. The method, content type and doOutput have to be set before getOutputStream,
 * which starts the request; the status is read only after the body is closed.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IMessageCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpStatus;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;

/**
 * Class SetGlobalStatus
 * Client API for "setglobalstatus": posts this side's transfer status as JSON.
 */
public class SetGlobalStatus extends CallbackRequestHandler {

	private final Status status;
	private final IMessageCallback callback;

	public SetGlobalStatus(ILogging logger, IConfiguration config, IPeer peer, String token, Encryption encryption, int timeout,
			Status status, IMessageCallback callback) {
		super(logger, config, peer, token, encryption, timeout);
		this.status = status;
		this.callback = callback;
	}

	@Override
	protected final void doRequest() {
		HttpURLConnection connection = null;
		try {
			connection = openConnection2("/setglobalstatus");
			// These settings are fixed once the output stream is opened; changing them after that
			// throws.
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			// asJson may throw JSONException, which reaches onError wrapped in P2PException, like
			// the IO errors.
			out.write(status.asJson().toString().getBytes("UTF-8"));
			out.close();
			// The body is sent, so the headers are final: read the status directly.
			int responseCode = connection.getResponseCode();
			// This request does not go through checkResponse as the GET requests do; the raw
			// status code is compared with OK.
			if (responseCode != HttpStatus.OK.getRequestStatus()) {
				throw new P2PHttpException(responseCode, connection.getResponseMessage());
			}
			callback.onSuccess();
		} catch (IOException e) {
			callback.onError(new P2PException(e));
		} catch (JSONException e) {
			callback.onError(new P2PException(e));
		} catch (P2PException e) {
			callback.onError(e);
		}
		disconnectQuietly(connection);
	}
}
