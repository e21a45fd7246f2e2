/*
 * Describes this engine as a three-field JSON object built from the configuration's client info
 * and sent through Responder.json.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.containers.IInstanceIdentity;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.util.Map;

import org.json.JSONObject;

/**
 * /getdeviceinfo: who this engine is (os, identifier, user agent).
 */
public class GetDeviceInfo extends ResponseHandler {

	public GetDeviceInfo(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms) {
		super(logger, configuration, callback, token, encryption, parms, null);
	}

	@Override
	protected Response handle() throws Exception {
		// Read from the configuration, not from the server callback, so the answer does not depend
		// on the callback's state.
		IInstanceIdentity identity = configuration.getClientInfo();
		if (identity == null)
			return status(HttpStatus.NO_CONTENT);
		JSONObject json = new JSONObject();
		// os is sent in its string form; a null object becomes the text null rather than a missing
		// key.
		json.put("os", String.valueOf(identity.getOs()));
		// A null identifier or user agent is left out, since JSONObject.put with a null value
		// removes the key.
		json.put("clientIdentifier", identity.getClientIdentifier());
		json.put("userAgent", identity.getUserAgent());
		return json(json);
	}
}
