package com.minonia.p2p.containers.settings;

import org.json.JSONObject;

/**
 * One saved Wi-Fi network, kept in its JSON form.
 */
public class Wifi {
	private final JSONObject json;

	public Wifi(JSONObject json) {
		this.json = json;
	}

	final JSONObject toJson() {
		return json;
	}
}
