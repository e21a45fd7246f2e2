package com.minonia.p2p.containers;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The peer's feedback values: "score" (a number) and "isAppCrashed".
 */
public class FeedbackScore implements Serializable {
	private static final long serialVersionUID = 1L;

	private final HashMap<String, Object> values = new HashMap<String, Object>();

	/** A value that is not a number reads as 0. */
	public final int getValue(String key) {
		Object value = values.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public final void setValue(String key, Object value) {
		values.put(key, value);
	}

	public final boolean hasAppCrashedAtLeastOnce() {
		return Boolean.TRUE.equals(values.get("isAppCrashed"));
	}
}
