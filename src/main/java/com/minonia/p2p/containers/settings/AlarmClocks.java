/*
 * Alarm clock settings, kept as the array's JSON objects in order.
 */
package com.minonia.p2p.containers.settings;

import org.json.JSONArray;
import org.json.JSONException;

public class AlarmClocks extends JsonEntries {

	public AlarmClocks(JSONArray json) throws JSONException {
		super(json);
	}
}
