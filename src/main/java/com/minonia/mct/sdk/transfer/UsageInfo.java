package com.minonia.mct.sdk.transfer;

/**
 * Storage usage reported by a remote storage manager.
 */
public class UsageInfo {
}
