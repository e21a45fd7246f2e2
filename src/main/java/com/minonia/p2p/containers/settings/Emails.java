/*
 * Email settings, kept as the array's JSON objects in order.
 */
package com.minonia.p2p.containers.settings;

import org.json.JSONArray;
import org.json.JSONException;

public class Emails extends JsonEntries {

	public Emails(JSONArray json) throws JSONException {
		super(json);
	}
}
