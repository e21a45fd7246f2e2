package com.vallevel.tools;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the core service reads them: UTC, ISO 8601 basic form.
 */
public final class DateTools {
    public static final String FORMAT = "yyyyMMdd'T'HHmmss'Z'";

    private DateTools() {
    }

    public static String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }
}
