package com.minonia.p2p.containers.datacollector;

import java.util.HashMap;
import java.util.Map;

/**
 * A section of a data collection: named text values, one row when uploaded.
 */
public class Base {

    private final Map<String, String> data = new HashMap<String, String>();

    /**
     * Stores String.valueOf(value); null is stored as an empty value.
     */
    public final void put(String key, Object value) {
        synchronized (data) {
            data.put(key, value == null ? "" : String.valueOf(value));
        }
    }

    public final String get(String key) {
        synchronized (data) {
            return data.get(key);
        }
    }

    public final void putInt(String key, int value) {
        put(key, value);
    }

    /**
     * 0 for a missing or non-numeric value.
     */
    public final int getInt(String key) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The live values.
     */
    public final Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        synchronized (data) {
            return data.toString();
        }
    }
}
