/*
 * Answers /getCapabilities with a JSON object holding two things: the client version from the
 * compatibility callback, as text, and a flag that is true when an Encryption was supplied.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;

import java.util.Map;

import org.json.JSONObject;

/**
 * /getCapabilities: this engine's version and whether it encrypts.
 */
public class GetCapabilities extends ResponseHandler {

	public GetCapabilities(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms, Map<String, String> header) {
		super(logger, configuration, callback, token, encryption, parms, header);
	}

	@Override
	protected Response handle() throws Exception {
		JSONObject json = new JSONObject();
		// compatibilityCallback is a field of the base class; it has to be set before handle runs.
		json.put("version", compatibilityCallback.getCompatibility().getClientVersion().toString());
		// Example: with no Encryption supplied, the flag is false.
		json.put("encryption", encryption != null);
		return json(json);
	}
}
