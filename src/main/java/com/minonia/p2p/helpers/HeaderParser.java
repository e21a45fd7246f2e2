package com.minonia.p2p.helpers;

import java.util.Map;

/**
 * Reads request headers by name, whatever the letter case the sender used.
 */
public class HeaderParser {
	private final Map<String, String> headers;

	public HeaderParser(Map<String, String> headers) {
		this.headers = headers;
	}

	/** The header's value, or null when it is absent. */
	public final String get(String name) {
		if (headers == null)
			return null;
		if (headers.containsKey(name))
			return headers.get(name);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			if (name.equalsIgnoreCase(header.getKey()))
				return header.getValue();
		}
		return null;
	}
}
