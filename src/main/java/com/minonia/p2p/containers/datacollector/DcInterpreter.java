/*
 * toHeader and toRow walk the same column array, so header names and row fields line up; both
 * share append for separators and quoting.
 */
package com.minonia.p2p.containers.datacollector;

import java.util.Map;

/**
 * Writes sections as comma-separated lines: a header of column names, then one line a row.
 * Values holding a comma, quote or line break are quoted.
 */
public final class DcInterpreter {

    private DcInterpreter() {
    }

    public static String toHeader(DcColumnInfo[] columns) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            append(line, i, columns[i].getName());
        }
        return line.append('\n').toString();
    }

    /**
     * Locks the section's map as Base does, so the row is read consistently.
     */
    public static String toRow(Base base, DcColumnInfo[] columns) {
        synchronized (base.getData()) {
            return toRow(base.getData(), columns);
        }
    }

    public static String toRow(NPValue value, DcColumnInfo[] columns) {
        return toRow(value.getMap(), columns);
    }

    private static String toRow(Map<String, String> data, DcColumnInfo[] columns) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            String value = data.get(columns[i].getName());
            // A key the section lacks gives an empty field, which keeps the later columns in
            // place.
            append(line, i, value == null ? "" : value);
        }
        return line.append('\n').toString();
    }

    private static void append(StringBuilder line, int column, String value) {
        if (column > 0) {
            line.append(',');
        }
        // Quoting doubles any inner quote: a"b is written as "a""b", and x,y as "x,y".
        if (value.indexOf(',') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0) {
            line.append('"').append(value.replace("\"", "\"\"")).append('"');
        } else {
            line.append(value);
        }
    }
}
