/*
 * Formats and parses timestamps with SimpleDateFormat and turns millisecond durations into short
 * text. A new formatter is created on each call.
 */
package com.minonia.p2p.helpers;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utils {
    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        return sdf.format(date);
    }
    
    public static String formatUtcDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // The output ends with the offset from the Z pattern, which is "+0000" in UTC. formatDate
        // uses the default zone and no offset, matching the pattern parseDate expects.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }
    
    public static Date parseDate(String inDate) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        // Because a ParsePosition is passed, a string that does not match yields null instead of
        // throwing an exception.
        return dateFormatter.parse(inDate, new ParsePosition(0));
    }
    
    // returns string in format hh hrs mm mins ss secs
    public static String formatDuration(long duration) {
        // Hours wrap at 24, so whole days are dropped. Seconds appear only when there are no hours
        // and fewer than 5 minutes: 125000 ms gives "2 mins 5 secs " and 3725000 ms gives "1 hr 2
        // mins ". Under one second gives an empty string, and each part keeps a trailing space.
        StringBuilder buffer = new StringBuilder();
        long secs = duration / 1000 % 60;
        long mins = duration / (60 * 1000) % 60;
        long hrs = duration / (60 * 60 * 1000) % 24;
        if ( hrs != 0 ) {
            buffer.append(hrs).append(hrs > 1 ? " hrs ": " hr ");
        }
        if ( mins > 0 ) {
            buffer.append(mins).append(mins > 1 ? " mins " : " min ");
        }
        if ( secs > 0 && hrs == 0 && mins < 5 ) {
            buffer.append(secs).append(secs > 1 ? " secs " : " sec ");
        }
        return buffer.toString();
    }
}
