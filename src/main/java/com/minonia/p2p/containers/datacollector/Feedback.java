package com.minonia.p2p.containers.datacollector;

/**
 * The user's feedback on a transfer.
 */
public class Feedback extends Base {

    public static final DcColumnInfo[] COLUMNS = DcColumnInfo.of("score", "comment");
}
