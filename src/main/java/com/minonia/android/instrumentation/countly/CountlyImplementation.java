package com.minonia.android.instrumentation.countly;

/** Analytics through Countly. */
public class CountlyImplementation {
}
