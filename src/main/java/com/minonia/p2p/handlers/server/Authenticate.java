package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.helpers.HeaderParser;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.Utilities;

import java.util.Map;

/**
 * /auth: OK when the "pin" the client sends, plain or encoded, is the one generatePin showed;
 * FORBIDDEN otherwise, or while no PIN was generated.
 */
public class Authenticate extends ResponseHandler {
	private final String pin;

	public Authenticate(ILogging logger, IConfiguration configuration, IServerCallback callback, Encryption encryption, String pin,
			Map<String, String> parms) {
		super(logger, configuration, callback, null, encryption, parms, null);
		this.pin = pin;
	}

	@Override
	protected Response handle() throws Exception {
		String sent = new HeaderParser(parms).get("pin");
		if (pin != null && sent != null && (sent.equals(pin) || sent.equals(Utilities.encodePin(pin))))
			return status(HttpStatus.OK);
		return status(HttpStatus.FORBIDDEN);
	}
}
