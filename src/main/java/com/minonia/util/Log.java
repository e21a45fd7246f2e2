package com.minonia.util;

/**
 * The logging calls the application makes: a tag, a format in {@link String#format} form and its arguments.
 * A {@link Throwable} among the arguments is logged with its stack trace.
 */
public interface Log {

    void v(String tag, String format, Object... args);

    void d(String tag, String format, Object... args);

    void i(String tag, String format, Object... args);

    void w(String tag, String format, Object... args);

    void e(String tag, String format, Object... args);

    void debug(String tag, String format, Object... args);

    void info(String tag, String format, Object... args);

    void warn(String tag, String format, Object... args);

    void error(String tag, String format, Object... args);

    void error(String tag, String format, Throwable throwable, Object... args);

    boolean isDebugEnabled();

    void a(String tag, String format, Object... args);

    /** Whether anything is written at all. */
    boolean isLoggingEnabled();

    void setLogcatEnabled(boolean enabled);

    boolean isVerboseToastsEnabled();

    /** The same log as the peer-to-peer engine's sink. */
    com.minonia.p2p.common.ILogging getLogger();
}
