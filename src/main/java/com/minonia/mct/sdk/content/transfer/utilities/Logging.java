/*
 * Static log front: until init runs, or after init with null, every call is silently dropped. Each
 * message goes in as an argument to a fixed "%s" format, so percent signs in it are not read as
 * format codes.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.util.Log;

/**
 * Static log front for the service classes, writing through the Log given to init.
 */
public final class Logging {

    private static Log log;

    private Logging() {
    }

    public static void init(Log aLog) {
        log = aLog;
    }

    public static void info(String tag, String message) {
        if (log != null) {
            log.info(tag, "%s", message);
        }
    }

    public static void debug(String tag, String message) {
        if (log != null) {
            log.debug(tag, "%s", message);
        }
    }

    public static void error(String tag, String message, Exception e) {
        if (log != null) {
            log.error(tag, "%s", e, message);
        }
    }
}
