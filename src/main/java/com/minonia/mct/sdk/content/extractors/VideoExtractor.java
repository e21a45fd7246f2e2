/*
 * Supplies the media extractor base class with the video files the media store lists on external
 * storage. queryCursor asks only for the file path column, and getFileFromCursor turns each
 * returned row's path into a File, while getSyncType tags these items as video syncs.
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.minonia.util.Log;

import java.io.File;

/** The videos the media store lists, but those with an excluded extension. */
public class VideoExtractor extends MediaExtractor {

    public VideoExtractor(final Context context, final String excludedExtensions, final Log log) {
        super(context, excludedExtensions, log);
    }

    @Override
    protected final Cursor queryCursor() {
        // The three null arguments mean no filter, no selection arguments and the provider's
        // default sort order.
        return contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
    }

    @Override
    protected final File getFileFromCursor(final Cursor cursor) {
        return new File(cursor.getString(getCachedColumnIndex(cursor, MediaStore.MediaColumns.DATA)));
    }

    @Override
    public final String getSyncType() {
        return "videos.sync";
    }
}
