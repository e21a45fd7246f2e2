/*
 * Holds an event name and its value map in final fields. The map reference is kept as passed, not
 * copied, so later changes to it show through getValues.
 */
package com.minonia.android.instrumentation.events;

import java.util.Map;

/**
 * A named analytics event with its values.
 */
public class Event {

    private final String name;
    private final Map<String, String> values;

    public Event(String name, Map<String, String> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getValues() {
        return values;
    }
}
