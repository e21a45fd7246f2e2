/*
 * Application section of a data collection; its setters turn dates and results into the text that
 * Base keeps.
 */
package com.minonia.p2p.containers.datacollector;

import com.minonia.p2p.helpers.Utils;

import java.util.Date;

/**
 * The application section: transfer start and end, timeline days and result.
 */
public class Application extends Base {

    public static final DcColumnInfo[] COLUMNS = DcColumnInfo.of("transfer_start", "transfer_end", "time_line_days", "transfer_result");

    /**
     * Stores the text Utils.formatDate gives for the date; time_line_days has no setter and is
     * written through put.
     */
    public final void setTransferStart(Date date) {
        put("transfer_start", Utils.formatDate(date));
    }

    public final void setTransferEnd(Date date) {
        put("transfer_end", Utils.formatDate(date));
    }

    public final void setTransferResult(int result) {
        put("transfer_result", result);
    }
}
