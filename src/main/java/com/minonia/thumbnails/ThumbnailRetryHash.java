package com.minonia.thumbnails;

import android.content.Context;

import com.minonia.util.Log;

/** Thumbnails to fetch again; this build fetches no thumbnails from the cloud, so none are kept. */
public class ThumbnailRetryHash {

    public ThumbnailRetryHash(Context context, Log log) {
    }

    public void clear() {
    }
}
