/*
 * Injectable helper that parses UTC timestamp strings into Date values.
 */
package com.bridato.syncdrive.android.model.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

public class Converter {

    @Inject
    public Converter() {
    }

    /** Parses the ISO 8601 UTC form, for example 2015-03-01T10:20:30Z. */
    public Date parseDate(String value) throws ParseException {
        // A new formatter on each call, as SimpleDateFormat is not thread-safe; Locale.US makes
        // parsing the same on every device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // The quoted 'Z' is matched as literal text, not read as a zone, so UTC must be set here.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(value);
    }
}
