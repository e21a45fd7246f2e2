/*
 * Single operation to empty a file cache; FileCacheManagerImpl's clear does nothing.
 */
package com.bridato.syncdrive.android.model.manager;

public interface FileCacheManager {
    void clear();
}
