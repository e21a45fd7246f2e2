/*
 * Sends /ping with this side's buffer size and device name in the query and checks for OK. Success
 * is silent: only IO and protocol failures reach the callback, and the connection is released
 * either way.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IRequestCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpStatus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Class Ping
 * Client API for "ping": tells the server this device is there. Only failures are reported.
 */
public class Ping extends CallbackRequestHandler {

	private final IRequestCallback callback;
	private final int bufferSize;
	private final String device;

	public Ping(ILogging logger, IConfiguration config, IPeer peer, String token, Encryption encryption, int timeout,
			IRequestCallback callback, int bufferSize, String device) {
		super(logger, config, peer, token, encryption, timeout);
		this.callback = callback;
		this.bufferSize = bufferSize;
		this.device = device;
	}

	@Override
	protected final void doRequest() {
		HttpURLConnection connection = null;
		try {
			// String.valueOf turns a null device into the text "null", so encode never sees null.
			// Example: bufferSize 8192 and device "My Phone" give
			// /ping?buffersize=8192&device=My+Phone.
			connection = openConnection2("/ping?buffersize=" + bufferSize + "&device=" + URLEncoder.encode(String.valueOf(device), "UTF-8"));
			int responseCode = checkResponse(connection);
			// No body is read; the status code alone decides.
			if (responseCode != HttpStatus.OK.getRequestStatus()) {
				throw new P2PHttpException(responseCode, connection.getResponseMessage());
			}
		} catch (IOException e) {
			callback.onError(new P2PException(e));
		} catch (P2PException e) {
			callback.onError(e);
		}
		disconnectQuietly(connection);
	}
}
