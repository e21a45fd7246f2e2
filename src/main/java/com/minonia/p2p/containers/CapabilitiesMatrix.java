package com.minonia.p2p.containers;

import org.json.JSONObject;

/**
 * What a peer reports it can do, as /getCapabilities sends it.
 */
public class CapabilitiesMatrix {
	private final JSONObject json;

	public CapabilitiesMatrix(JSONObject json) {
		this.json = json;
	}
}
