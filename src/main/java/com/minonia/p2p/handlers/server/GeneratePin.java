package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.util.Map;

/**
 * /generatePin: the callback makes a 4-digit PIN and shows it on this device; the PIN itself is
 * not sent back. The request body names the asking device.
 */
public class GeneratePin extends ResponseHandler {
	private String pin;

	public GeneratePin(ILogging logger, IConfiguration configuration, IServerCallback callback, Encryption encryption,
			Map<String, String> parms, Map<String, String> header) {
		super(logger, configuration, callback, null, encryption, parms, header);
	}

	public final String getPin() {
		return pin;
	}

	@Override
	protected Response handle() throws Exception {
		logger.info("SERVER/generatePin requested by " + parms.get("postData"));
		pin = callback.getItemName(4);
		return status(HttpStatus.OK);
	}
}
