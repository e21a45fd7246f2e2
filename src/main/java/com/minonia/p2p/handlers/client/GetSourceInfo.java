/*
 * Fetches /getsourceinfo, reads the body as a string and parses it into a SourceInfo for the
 * callback. IO and JSON failures are wrapped in P2PException, and protocol failures are passed on
 * as they are, all through onError. The connection is released on every path.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGetSourceInfoCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.events.SourceInfo;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.MinoniaIOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class GetSourceInfo
 * Client API for "getsourceinfo": what the source device reports about itself.
 */
public class GetSourceInfo extends CallbackRequestHandler {

	private final IGetSourceInfoCallback callback;

	public GetSourceInfo(ILogging logger, IConfiguration config, IPeer peer, String token, Encryption encryption, int timeout,
			IGetSourceInfoCallback callback) {
		super(logger, config, peer, token, encryption, timeout);
		this.callback = callback;
	}

	@Override
	protected final void doRequest() {
		HttpURLConnection connection = null;
		try {
			connection = openConnection2("/getsourceinfo");
			int responseCode = checkResponse(connection);
			if (responseCode != HttpStatus.OK.getRequestStatus()) {
				throw new P2PHttpException(responseCode, connection.getResponseMessage());
			}
			// SourceInfo's JSON constructor copies the parsed object; a body that is not a JSON
			// object ends in onError through JSONException.
			callback.onSourceInfo(new SourceInfo(new JSONObject(MinoniaIOUtils.readString(openInputStream(connection)))));
		} catch (IOException e) {
			callback.onError(new P2PException(e));
		} catch (JSONException e) {
			callback.onError(new P2PException(e));
		} catch (P2PException e) {
			callback.onError(e);
		}
		// The body was fully read above, so disconnecting cannot cut off the callback's data.
		disconnectQuietly(connection);
	}
}
