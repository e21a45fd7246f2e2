/*
 * Constructor accepts a config helper and device properties but keeps neither.
 */
package com.minonia.thumbnails;

import com.minonia.storage.configuration.DeviceProperties;

public class ThumbnailCachingConfig {

    public ThumbnailCachingConfig(ThumbnailConfigHelper thumbnailConfigHelper, DeviceProperties deviceProperties) {
    }
}
