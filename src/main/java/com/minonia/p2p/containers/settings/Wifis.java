/*
 * Holds an ordered list of Wifi entries and converts it to and from a JSON array with one object
 * per entry, keeping the order.
 */
package com.minonia.p2p.containers.settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Defines a collection of Wifi objects
 */
public class Wifis implements Settings.Listable<Wifi> {
	List<Wifi> wifis = new ArrayList<Wifi>();

	public Wifis() {
	}

	/**
	 * An element that is not a JSON object makes getJSONObject throw, and construction stops
	 * there.
	 */
	public Wifis(JSONArray json) throws JSONException {
		for (int i = 0; i < json.length(); i++) {
			this.wifis.add(new Wifi(json.getJSONObject(i)));
		}
	}

	final JSONArray toJson() throws JSONException {
		JSONArray json = new JSONArray();
		for (Wifi o : wifis) {
			json.put(o.toJson());
		}
		return json;
	}

	@Override
	public String toString() {
		String value;
		try {
			value = this.toJson().toString();
		} catch (JSONException e) {
			value = super.toString();
		}
		return value;
	}

	@Override
	public final List<Wifi> getItems() {
		return this.wifis;
	}

}
