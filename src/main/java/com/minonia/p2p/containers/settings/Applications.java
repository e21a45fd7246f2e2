/*
 * Application settings, kept as the array's JSON objects in array order.
 */
package com.minonia.p2p.containers.settings;

import org.json.JSONArray;
import org.json.JSONException;

public class Applications extends JsonEntries {

	public Applications(JSONArray json) throws JSONException {
		super(json);
	}
}
