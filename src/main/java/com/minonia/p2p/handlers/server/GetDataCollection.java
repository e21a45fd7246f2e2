/*
 * Answers with the collected data as JSON over one of two send paths, chosen by the peer's
 * version. One is the json path, which Responder.stream encrypts when an encryption object is
 * present; the other is a plain string Response that never passes through encryptStream.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.Compatibility;

import java.util.Map;

/**
 * /getdatacollection: the collected data as JSON, encrypted only for an older peer when encryption is on (as the client reads it).
 */
public class GetDataCollection extends ResponseHandler {

	public GetDataCollection(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms, Map<String, String> header) {
		super(logger, configuration, callback, token, encryption, parms, header);
	}

	@Override
	protected Response handle() throws Exception {
		DataCollection collection = callback.getDataCollection2();
		if (collection == null)
			return status(HttpStatus.NO_CONTENT);
		// compatibilityCallback is the one process stores before calling handle; a null
		// compatibility counts as not an older peer.
		Compatibility compatibility = compatibilityCallback.getCompatibility();
		// olderPeer holds only when compareTo with the argument 4 returns exactly -1; any other
		// result takes the plain path.
		boolean olderPeer = compatibility != null && compatibility.getServerVersion().compareTo(compatibility.getClientVersion(), 4) == -1;
		if (olderPeer && configuration.isEncryptionEnabled())
			return json(collection.toJson());
		// Sent as a String body with no length argument, bypassing stream and so encryptStream.
		return new Response(HttpStatus.OK, "application/json", collection.toJson().toString());
	}
}
