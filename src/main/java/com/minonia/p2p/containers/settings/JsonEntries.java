/*
 * Copies each object of a JSON array into a list in array order, and turns that list back into an
 * array for output.
 */
package com.minonia.p2p.containers.settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A settings section kept as its JSON entries.
 */
public class JsonEntries implements Settings.Listable<JSONObject> {
	private final List<JSONObject> items = new ArrayList<JSONObject>();

	/**
	 * Throws JSONException if any element is not an object.
	 */
	JsonEntries(JSONArray json) throws JSONException {
		for (int i = 0; i < json.length(); i++) {
			items.add(json.getJSONObject(i));
		}
	}

	final JSONArray toJson() {
		return new JSONArray(items);
	}

	@Override
	public final List<JSONObject> getItems() {
		// Returns the live list, so changes a caller makes show up in toJson.
		return items;
	}
}
