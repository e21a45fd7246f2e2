package com.minonia.p2p.containers.datacollector;

/**
 * One error code met during a transfer and how often.
 */
public class Error extends Base {

    public static final DcColumnInfo[] COLUMNS = DcColumnInfo.of("code", "count");

    public Error(int code, int count) {
        putInt("code", code);
        putInt("count", count);
    }
}
