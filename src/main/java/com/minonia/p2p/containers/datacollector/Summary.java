/*
 * Adds the per-content item and byte counters into totals, and derives the transfer duration from
 * the application section's start and end texts. calculate reads the Content list and the
 * Application values at the moment it is called, so it has to run after those are filled. The end
 * and upload dates are set separately, formatted through Utils.
 */
package com.minonia.p2p.containers.datacollector;

import com.minonia.p2p.helpers.Utils;

import java.util.Date;

/**
 * Totals of a transfer, worked out from its application section and contents.
 */
public class Summary extends Base {

    private final Application application;
    private final Contents contents;

    public Summary(Application application, Contents contents) {
        this.application = application;
        this.contents = contents;
    }

    public final void setEndDate(Date date) {
        put("end_date", Utils.formatDate(date));
    }

    public final void setUploadDate(Date date) {
        put("upload_date", Utils.formatDate(date));
    }

    /**
     * Sums items and bytes over the contents and takes the duration, in seconds, from the
     * transfer's start and end.
     */
    public final void calculate() {
        long totalItems = 0;
        long totalBytes = 0;
        long transferredItems = 0;
        long transferredBytes = 0;
        long failedItems = 0;
        // Each counter is read as text and summed as a long; counters that are missing or not
        // numeric add 0 through number.
        for (Content content : contents.getList()) {
            totalItems += number(content.get("total_items"));
            totalBytes += number(content.get("total_bytes"));
            transferredItems += number(content.get("transferred_items"));
            transferredBytes += number(content.get("transferred_bytes"));
            failedItems += number(content.get("failed_items"));
        }
        put("total_items", totalItems);
        put("total_bytes", totalBytes);
        put("transferred_items", transferredItems);
        put("transferred_bytes", transferredBytes);
        put("failed_items", failedItems);
        String startText = application.get("transfer_start");
        String endText = application.get("transfer_end");
        Date start = startText == null ? null : Utils.parseDate(startText);
        Date end = endText == null ? null : Utils.parseDate(endText);
        // duration is written only when both texts are present and both parse to non-null dates;
        // otherwise any earlier duration stays. Example: a start of 10:00:00.000 and an end of
        // 10:02:30.900 give 150, because integer division drops the leftover milliseconds.
        if (start != null && end != null) {
            put("duration", (end.getTime() - start.getTime()) / 1000);
        }
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well, so absent keys also read as 0.
     */
    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
