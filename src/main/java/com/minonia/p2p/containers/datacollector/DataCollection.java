package com.minonia.p2p.containers.datacollector;

import org.json.JSONObject;

/**
 * Usage data a peer collected, kept in the JSON form it travels in.
 */
public class DataCollection {
	private final JSONObject json;

	public DataCollection() {
		this(new JSONObject());
	}

	public DataCollection(JSONObject json) {
		this.json = json;
	}

	public final JSONObject toJson() {
		return json;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
