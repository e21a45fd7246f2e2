/*
 * Holds nothing: the constructor accepts a context, log, config helper, storage and picture helper
 * and keeps none of them.
 */
package com.minonia.thumbnails;

import android.content.Context;

import com.minonia.storage.Storage;
import com.minonia.util.Log;

public class LocalThumbnailsFactory {

    public LocalThumbnailsFactory(Context context, Log log, ThumbnailConfigHelper thumbnailConfigHelper, Storage storage,
            PictureHelper pictureHelper) {
    }
}
