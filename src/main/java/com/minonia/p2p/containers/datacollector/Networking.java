package com.minonia.p2p.containers.datacollector;

/**
 * The networking section of a data collection.
 */
public class Networking extends Base {

    public static final DcColumnInfo[] COLUMNS = DcColumnInfo.of("ssid", "link_type", "link_speed", "channel_width");
}
