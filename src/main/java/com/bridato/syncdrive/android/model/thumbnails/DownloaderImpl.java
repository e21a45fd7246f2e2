/*
 * An injectable ThumbnailCacheManager.Downloader implementation with no state and no methods of
 * its own.
 */
package com.bridato.syncdrive.android.model.thumbnails;

import com.minonia.thumbnails.ThumbnailCacheManager;

import javax.inject.Inject;

public class DownloaderImpl implements ThumbnailCacheManager.Downloader {

    @Inject
    public DownloaderImpl() {
    }
}
