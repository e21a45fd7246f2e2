/*
 * Implements the cache contract without doing anything: the constructor takes all of its
 * collaborators and stores none, and release ignores its flag.
 */
package com.minonia.thumbnails;

import android.content.Context;
import android.content.res.Resources;

import com.minonia.storage.DataStorage;
import com.minonia.storage.configuration.DeviceProperties;
import com.minonia.util.Log;

/** Thumbnail cache for cloud files; this build shows no cloud files, so nothing is cached. */
public class ThumbnailCacheManagerImpl implements ThumbnailCacheManager {

    /**
     * None of these arguments is kept, so the values passed have no effect on the object.
     */
    public ThumbnailCacheManagerImpl(Context context, Resources resources, Log log, LocalThumbnailsFactory localThumbnailsFactory,
            DeviceProperties deviceProperties, Downloader downloader, NetworkStatusProvider networkStatusProvider,
            ThumbnailCachingConfig cachingConfig, DataStorage dataStorage, PictureHelper pictureHelper,
            FileContentMapper fileContentMapper, ThumbnailRetryHash retryHash, ThumbnailConfigHelper configHelper,
            boolean isMctStandAlone) {
    }

    /**
     * Returns at once whether wipe is true or false.
     */
    @Override
    public void release(boolean wipe) {
    }
}
