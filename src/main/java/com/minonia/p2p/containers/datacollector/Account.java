package com.minonia.p2p.containers.datacollector;

/**
 * The account section of a data collection.
 */
public class Account extends Base {

    public static final DcColumnInfo[] COLUMNS = DcColumnInfo.of("imei", "msisdn", "iccid", "imsi");
}
