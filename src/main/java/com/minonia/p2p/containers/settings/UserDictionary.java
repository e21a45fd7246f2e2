/*
 * User dictionary settings, kept as the array's JSON objects in order.
 */
package com.minonia.p2p.containers.settings;

import org.json.JSONArray;
import org.json.JSONException;

public class UserDictionary extends JsonEntries {

	public UserDictionary(JSONArray json) throws JSONException {
		super(json);
	}
}
