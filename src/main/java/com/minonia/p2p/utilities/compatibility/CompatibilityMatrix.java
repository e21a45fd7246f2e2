package com.minonia.p2p.utilities.compatibility;

/**
 * Per-version feature table of Compatibility; it holds no entries yet.
 */
public class CompatibilityMatrix {
}
