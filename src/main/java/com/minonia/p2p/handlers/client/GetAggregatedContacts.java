/*
 * Requests /getaggregatedcontacts through checkResponse. A 204 status means no data and makes no
 * callback. Other codes apart from 200 go to onError as a P2PHttpException with an empty message,
 * and any exception, including an authentication failure, is wrapped in a P2PException.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGetAggregatedContactsCallback;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.server.HttpStatus;

import java.net.HttpURLConnection;

public class GetAggregatedContacts extends CallbackRequestHandler {

	IGetAggregatedContactsCallback aggregatedContactsCallback;

	@Override
	protected final void doRequest() {
		HttpURLConnection conn = null;
		this.logger.debug("Requesting aggregated contacts");
		try {
			conn = openConnection2("/getaggregatedcontacts");
			int code = checkResponse(conn);

			if (code == HttpStatus.OK.getRequestStatus()) {
				this.openInputStream(conn);
			} else if (code != HttpStatus.NO_CONTENT.getRequestStatus()) {
				aggregatedContactsCallback.onError(new P2PHttpException(code, ""));
			}
		} catch (Exception e) {
			aggregatedContactsCallback.onError(new P2PException(e));
		}

		disconnectQuietly(conn);
	}

	/**
	 * Leaves every inherited dependency null and the timeout at 0.
	 */
	protected GetAggregatedContacts() {
		super(null, null, null, null, null, 0);
	}

}
