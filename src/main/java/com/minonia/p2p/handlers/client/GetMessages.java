/*
 * Requests /getmessages from the peer, optionally for one source, and hands the decrypted response
 * stream to the callback; every failure goes to onError instead. The stream has to be used inside
 * onMessages, because the connection is disconnected right after the callback returns.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGetMessagesCallback;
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
 * Class GetMessages
 * Client API for "getmessages": the messages stream of the given source, read before the
 * callback returns.
 */
public class GetMessages extends CallbackRequestHandler {

	private final String sourceUuid;
	private final IGetMessagesCallback callback;

	public GetMessages(ILogging logger, IConfiguration config, IPeer peer, String token, Encryption encryption, int timeout,
			String sourceUuid, IGetMessagesCallback callback) {
		super(logger, config, peer, token, encryption, timeout);
		this.sourceUuid = sourceUuid;
		this.callback = callback;
	}

	@Override
	protected final void doRequest() {
		HttpURLConnection connection = null;
		try {
			String request = "/getmessages";
			if (sourceUuid != null)
				request += "?source=" + URLEncoder.encode(sourceUuid, "UTF-8");
			connection = openConnection2(request);
			// Any status other than OK becomes a P2PHttpException carrying the server's message.
			int responseCode = checkResponse(connection);
			if (responseCode != HttpStatus.OK.getRequestStatus()) {
				throw new P2PHttpException(responseCode, connection.getResponseMessage());
			}
			callback.onMessages(this.decryptStream(connection.getInputStream()));
		} catch (IOException e) {
			callback.onError(new P2PException(e));
		} catch (P2PException e) {
			callback.onError(e);
		}
		// Reached after both success and failure, because every exception is caught above;
		// connection is still null here if the request string could not be built.
		disconnectQuietly(connection);
	}
}
