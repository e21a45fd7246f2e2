package com.minonia.p2p.containers.datacollector;

/**
 * One column of an uploaded section: the key its value is kept under.
 */
public class DcColumnInfo {

    private final String name;

    public DcColumnInfo(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    static DcColumnInfo[] of(String... names) {
        DcColumnInfo[] columns = new DcColumnInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            columns[i] = new DcColumnInfo(names[i]);
        }
        return columns;
    }
}
