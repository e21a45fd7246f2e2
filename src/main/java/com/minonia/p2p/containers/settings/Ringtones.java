/*
 * Ringtone settings, kept as the array's JSON objects in order.
 */
package com.minonia.p2p.containers.settings;

import org.json.JSONArray;
import org.json.JSONException;

public class Ringtones extends JsonEntries {

	public Ringtones(JSONArray json) throws JSONException {
		super(json);
	}
}
