/*
 * A single check whether the device is currently offline.
 */
package com.minonia.thumbnails;

public interface NetworkStatusProvider {

    boolean isOffline();
}
