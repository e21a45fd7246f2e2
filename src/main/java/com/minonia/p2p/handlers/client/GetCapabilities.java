/*
 * Requests /getCapabilities, reads the decrypted body as one string and parses it as a JSON object
 * into a CapabilitiesMatrix. A 404 status raises no error. A 401 calls onAuthenticationFailed, and
 * other codes raise a P2PException such as "Response is500", since no space is added.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGetCapabilitiesCallback;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PJsonException;
import com.minonia.p2p.containers.CapabilitiesMatrix;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.MinoniaIOUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCapabilities extends CallbackRequestHandler {

	IGetCapabilitiesCallback capabilitiesCallback;
	
	@Override
	protected final void doRequest() {
		this.logger.debug("GetCapabilities");

		try {
			// The connection is stored in the inherited field, not in a local variable.
			connection = openConnection2("/getCapabilities");

			int code = checkResponse(connection);
			CapabilitiesMatrix capabilities;
			if (code == HttpStatus.OK.getRequestStatus()) {
				InputStream is = decryptStream(connection.getInputStream());

				String json = MinoniaIOUtils.readString(is);
				capabilities = new CapabilitiesMatrix(new JSONObject(json));

			} else if (code != HttpStatus.NOT_FOUND.getRequestStatus()) {
				throw new P2PException("Response is" + String.valueOf(code));
			}

		} catch (IOException e) {
			capabilitiesCallback.onError(new P2PException(e));
		} catch (P2PAuthException e) {
			capabilitiesCallback.onAuthenticationFailed();
		} catch (P2PException e) {
			capabilitiesCallback.onError(e);
		} catch (JSONException e) {
			// Only the message of a parse error is kept, wrapped in a P2PJsonException.
			capabilitiesCallback.onError(new P2PJsonException(e.getMessage()));
		}

	}
    
    protected GetCapabilities() {
    	super(null, null, null, null, null, 0);
	}
	
}
