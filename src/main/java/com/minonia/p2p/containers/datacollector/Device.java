package com.minonia.p2p.containers.datacollector;

/**
 * The device section of a data collection.
 */
public class Device extends Base {

    public static final DcColumnInfo[] COLUMNS = DcColumnInfo.of("manufacturer", "model", "os", "os_version");
}
