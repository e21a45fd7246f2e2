/*
 * Every logging call ends in write: debug, info, warn, error and a pass to d, i, w and e, which
 * call write with their android.util.Log priority. write drops all output while logcat is
 * disabled, formats the message with String.format, takes the first Throwable among the arguments
 * when none was passed, appends its stack trace and prints through android.util.Log.println.
 * getLogger wraps the same write for the peer-to-peer engine.
 */
package com.minonia.util;

import java.util.IllegalFormatException;

/** {@link Log} written through {@code android.util.Log}. */
public class LogImpl implements Log {

    /**
     * These mirror the android.util.Log priorities so write can pass them straight to println.
     */
    private static final int VERBOSE = android.util.Log.VERBOSE;
    private static final int DEBUG = android.util.Log.DEBUG;
    private static final int INFO = android.util.Log.INFO;
    private static final int WARN = android.util.Log.WARN;
    private static final int ERROR = android.util.Log.ERROR;

    /**
     * Volatile, so a change made on one thread is seen by logging calls on others.
     */
    private volatile boolean logcatEnabled = true;

    @Override
    public void v(String tag, String format, Object... args) {
        write(VERBOSE, tag, format, null, args);
    }

    @Override
    public void d(String tag, String format, Object... args) {
        write(DEBUG, tag, format, null, args);
    }

    @Override
    public void i(String tag, String format, Object... args) {
        write(INFO, tag, format, null, args);
    }

    @Override
    public void w(String tag, String format, Object... args) {
        write(WARN, tag, format, null, args);
    }

    @Override
    public void e(String tag, String format, Object... args) {
        write(ERROR, tag, format, null, args);
    }

    @Override
    public void debug(String tag, String format, Object... args) {
        d(tag, format, args);
    }

    @Override
    public void info(String tag, String format, Object... args) {
        i(tag, format, args);
    }

    @Override
    public void warn(String tag, String format, Object... args) {
        w(tag, format, args);
    }

    @Override
    public void error(String tag, String format, Object... args) {
        e(tag, format, args);
    }

    @Override
    public void error(String tag, String format, Throwable throwable, Object... args) {
        write(ERROR, tag, format, throwable, args);
    }

    @Override
    public boolean isDebugEnabled() {
        // Asks android.util.Log whether the tag LogImpl is loggable at DEBUG; it does not look at
        // logcatEnabled.
        return android.util.Log.isLoggable(LogImpl.class.getSimpleName(), DEBUG);
    }

    @Override
    public void a(String tag, String format, Object... args) {
        d(tag, format, args);
    }

    @Override
    public boolean isLoggingEnabled() {
        return logcatEnabled;
    }

    @Override
    public void setLogcatEnabled(boolean enabled) {
        logcatEnabled = enabled;
    }

    @Override
    public boolean isVerboseToastsEnabled() {
        // Always false in this implementation.
        return false;
    }

    @Override
    public com.minonia.p2p.common.ILogging getLogger() {
        // A new adapter on each call; its messages go under the tag P2P with no arguments, so they
        // are printed as given and never formatted.
        return new com.minonia.p2p.common.ILogging() {
            @Override
            public void debug(String message) {
                write(DEBUG, "P2P", message, null);
            }

            @Override
            public void info(String message) {
                write(INFO, "P2P", message, null);
            }

            @Override
            public void error(String message) {
                write(ERROR, "P2P", message, null);
            }
        };
    }

    /**
     * Same as error with a throwable but without arguments, so the message is not formatted.
     */
    public void logException(String tag, String message, Throwable throwable) {
        write(ERROR, tag, message, throwable);
    }

    private void write(int priority, String tag, String format, Throwable throwable, Object... args) {
        if (!logcatEnabled) {
            return;
        }
        String message = format;
        // With no arguments the format is printed as is, so a lone % in it is harmless.
        if (args != null && args.length > 0) {
            for (Object arg : args) {
                // Only the first Throwable is taken, since throwable is no longer null after it;
                // for example e("T", "failed %s", ex) prints "failed " with ex's text and then
                // ex's stack trace.
                if (throwable == null && arg instanceof Throwable) {
                    throwable = (Throwable) arg;
                }
            }
            try {
                message = String.format(format, args);
            } catch (IllegalFormatException e) {
                message = format;
            }
        }
        if (throwable != null) {
            message = message + '\n' + android.util.Log.getStackTraceString(throwable);
        }
        // String.valueOf turns a null format with no arguments into the text null rather than
        // passing null to println.
        android.util.Log.println(priority, tag, String.valueOf(message));
    }
}
