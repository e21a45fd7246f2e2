package com.minonia.android.instrumentation;

/** Analytics through the MCT data collector, which uploads its own collections (DataCollectorHandler). */
public class DataCollectorImplementation {
}
