package com.minonia.p2p.containers.datacollector;

import java.util.ArrayList;
import java.util.List;

/**
 * Additional values of a data collection, one per name in the order first put.
 */
public class NPValues {

    public static final DcColumnInfo[] COLUMNS = DcColumnInfo.of("name", "value");

    private final List<NPValue> values = new ArrayList<NPValue>();

    /**
     * Replaces the value of name; String.valueOf(value) is stored, null as empty.
     */
    public final synchronized void put(String name, Object value) {
        NPValue npValue = new NPValue(name, value == null ? "" : String.valueOf(value));
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getName().equals(name)) {
                values.set(i, npValue);
                return;
            }
        }
        values.add(npValue);
    }

    /**
     * The value of name, or an empty string.
     */
    public final synchronized String getValue(String name) {
        for (NPValue value : values) {
            if (value.getName().equals(name)) {
                return value.getValue();
            }
        }
        return "";
    }

    public final void setAppType(String type) {
        put("app_type", type);
    }

    public final synchronized List<NPValue> getValues() {
        return new ArrayList<NPValue>(values);
    }
}
