/*
 * Reports the free and total byte counts of the file system that holds the JVM's temporary
 * directory, as a two-field JSON object.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * /getStorageSpace: free and total bytes where this device stores transfers.
 */
public class GetStorageSpace extends ResponseHandler {

	public GetStorageSpace(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms) {
		super(logger, configuration, callback, token, encryption, parms, null);
	}

	@Override
	protected Response handle() throws Exception {
		// The measured location is the java.io.tmpdir property, not a folder taken from the
		// configuration.
		File store = new File(System.getProperty("java.io.tmpdir"));
		JSONObject json = new JSONObject();
		// getUsableSpace counts the bytes this JVM may write, which can be fewer than the free
		// bytes; both calls give 0 when the path names no partition.
		json.put("freeSpace", store.getUsableSpace());
		json.put("totalSpace", store.getTotalSpace());
		return json(json);
	}
}
