/*
 * Cache contract with one release call taking a wipe flag.
 */
package com.minonia.thumbnails;

public interface ThumbnailCacheManager {

    void release(boolean wipe);

    interface Downloader {
    }
}
