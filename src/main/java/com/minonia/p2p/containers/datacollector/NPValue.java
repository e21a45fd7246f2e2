/*
 * Holds one fixed name and value pair of additional data, and turns it into the two-key map that a
 * row upload uses, keyed "name" and "value".
 */
package com.minonia.p2p.containers.datacollector;

import java.util.HashMap;
import java.util.Map;

/**
 * One additional name and value; as an uploaded row {"name": name, "value": value}.
 */
public class NPValue {

    private final String name;
    private final String value;

    public NPValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Builds a new HashMap on every call, so a caller may change the map without touching this
     * pair.
     */
    public final Map<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("value", value);
        return map;
    }
}
