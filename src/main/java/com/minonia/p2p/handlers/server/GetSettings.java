/*
 * Sends the callback's settings as JSON through Responder.json, or an empty NO_CONTENT when there
 * are none.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.util.Map;

/**
 * /getSettings: the device settings as JSON.
 */
public class GetSettings extends ResponseHandler {

	public GetSettings(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms, Map<String, String> header) {
		// The headers are passed on, so process records the peer's version and checks the token
		// before handle reads the settings.
		super(logger, configuration, callback, token, encryption, parms, header);
	}

	@Override
	protected Response handle() throws Exception {
		Settings settings = callback.getSettings();
		return settings == null ? status(HttpStatus.NO_CONTENT) : json(settings.toJson());
	}
}
