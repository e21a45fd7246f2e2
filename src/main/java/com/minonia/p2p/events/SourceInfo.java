/*
 * Builds and holds a source device's self-description as a JSONObject. The string constructor sets
 * the version fields, the setters add formats, and addConnection and addProtocol append entries to
 * arrays that are created on first use. The JSON and copy constructors and asJson all copy through
 * a string round trip, so no JSONObject is shared with callers.
 */
package com.minonia.p2p.events;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a source device reports about itself (versions, formats, connections, protocols), kept in
 * the JSON form /getsourceinfo sends.
 */
public class SourceInfo {
	private final JSONObject json;

	public SourceInfo() {
		this.json = new JSONObject();
	}

	public SourceInfo(JSONObject json) throws JSONException {
		// Serialising and re-parsing makes a deep copy of the given object.
		this.json = new JSONObject(json.toString());
	}

	public SourceInfo(SourceInfo other) {
		this.json = copy(other.json);
	}

	public SourceInfo(String os, String engineVersion, String appVersion, String internalVersion, String compatibilityVersion, String port) {
		this();
		put(json, "os", os);
		put(json, "engineVersion", engineVersion);
		put(json, "appVersion", appVersion);
		put(json, "internalVersion", internalVersion);
		put(json, "compatibilityVersion", compatibilityVersion);
		// Under org.json a null value removes the key, so any version passed as null is left out.
		put(json, "port", port);
	}

	public final void setContactsFormat(String format) {
		put(json, "contactsFormat", format);
	}

	public final void setMessagesFormat(String format) {
		put(json, "messagesFormat", format);
	}

	public final void setCallLogsFormat(String format) {
		put(json, "callLogsFormat", format);
	}

	public final void addConnection(boolean active, String type, String state, String strength, String name, String use, String details) {
		JSONObject connection = new JSONObject();
		put(connection, "active", active);
		put(connection, "type", type);
		put(connection, "state", state);
		put(connection, "strength", strength);
		put(connection, "name", name);
		put(connection, "use", use);
		put(connection, "details", details);
		add("connections", connection);
	}

	public final void addProtocol(boolean active, String name) {
		JSONObject protocol = new JSONObject();
		put(protocol, "active", active);
		put(protocol, "name", name);
		add("protocols", protocol);
	}

	public final JSONObject asJson() {
		return copy(json);
	}

	private void add(String key, JSONObject entry) {
		// optJSONArray gives null when the key is absent or holds no array; a new array is then
		// stored. Example: the first addProtocol creates "protocols" with one entry, and the
		// second appends to it.
		JSONArray array = json.optJSONArray(key);
		if (array == null) {
			array = new JSONArray();
			put(json, key, array);
		}
		array.put(entry);
	}

	private static void put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			// Turns the checked exception into an unchecked one, so the public setters need no
			// throws clause.
			throw new IllegalArgumentException(e);
		}
	}

	private static JSONObject copy(JSONObject object) {
		try {
			return new JSONObject(object.toString());
		} catch (JSONException e) {
			// Re-parsing the text of an object that was already built is not expected to fail, so
			// a failure here is reported as an illegal state.
			throw new IllegalStateException(e);
		}
	}
}
