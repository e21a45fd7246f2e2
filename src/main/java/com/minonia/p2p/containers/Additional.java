/*
 * Keeps name/value pairs in one map, read from and written to an array of one-key objects. The
 * constructor merges every key of every element into the map, so a repeated name keeps its last
 * value. toJson writes each pair as its own object, so [{"a":"1","b":"2"}] comes back as
 * [{"a":"1"},{"b":"2"}], in HashMap order.
 */
package com.minonia.p2p.containers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name/value data sent along with an item collection (subfolders, flags), written as
 * [{"name":"value"}, ...].
 */
public class Additional {
	private final HashMap<String, String> map = new HashMap<String, String>();

	public Additional() {
	}

	public Additional(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject entry = array.getJSONObject(i);
			Iterator<String> keys = entry.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, entry.getString(key));
			}
		}
	}

	/**
	 * Returns the live map, so changes made through it appear in the next toJson.
	 */
	public final Map<String, String> getMap() {
		return map;
	}

	public final JSONArray toJson() throws JSONException {
		JSONArray array = new JSONArray();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			array.put(new JSONObject().put(entry.getKey(), entry.getValue()));
		}
		return array;
	}
}
