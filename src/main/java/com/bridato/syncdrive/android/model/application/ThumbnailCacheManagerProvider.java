/*
 * Supplies the ThumbnailCacheManager to code that needs thumbnail caching.
 */
package com.bridato.syncdrive.android.model.application;

import com.minonia.thumbnails.ThumbnailCacheManager;

public interface ThumbnailCacheManagerProvider {

    ThumbnailCacheManager getThumbnailCacheManager();
}
