/*
 * Requests /getContactsCards. On a 200 status it reads the "count" header and passes that count,
 * together with the decrypted response stream, to onContactsCards. Any other status goes to
 * onError as a P2PHttpException, an IOException goes wrapped in a P2PException, and a 401 goes as
 * the P2PAuthException itself.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGetContactsCardsCallback;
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

public class GetContactsCards extends CallbackRequestHandler {

	private final IGetContactsCardsCallback contactsCardsCallback;

	public GetContactsCards(ILogging logger, IConfiguration configuration, IPeer peer, String token, Encryption encryption, int timeout, IGetContactsCardsCallback callback) {
		super(logger, configuration, peer, token, encryption, timeout);
		this.contactsCardsCallback = callback;
	}

	@Override
	protected final void doRequest() {
		HttpURLConnection conn = null;

		try {

			conn = openConnection2("/getContactsCards");

			int code = checkResponse(conn);
			if (HttpStatus.OK.getRequestStatus() == code) {
				// Example: a header "count: 42" gives 42. A missing header or a value such as
				// "abc" makes parseInt throw NumberFormatException, and count stays 0.
				int count = 0;
				try {
					count = Integer.parseInt(conn.getHeaderField(//$NON-NLS-1$
						"count")); //$NON-NLS-1$

				} catch (NumberFormatException e) {
				}

				// The connection is disconnected after this call returns, so the callback must
				// consume the stream before returning.
				contactsCardsCallback.onContactsCards(count,this.decryptStream(conn.getInputStream()));
			} else {
				throw new P2PHttpException(code, conn.getResponseMessage());
			}
		} catch (IOException e) {
			contactsCardsCallback.onError(new P2PException(e));
		} catch (P2PAuthException e) {
			contactsCardsCallback.onError(e);
		} catch (P2PHttpException e) {
			contactsCardsCallback.onError(e);
		}

		disconnectQuietly(conn);
	}

}
