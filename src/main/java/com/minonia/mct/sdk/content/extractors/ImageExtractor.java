/*
 * Lists the photo files in the media store's external images table for the photos.sync category.
 * queryCursor asks only for the file path column, and getFileFromCursor turns each row's path into
 * a File.
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.minonia.util.Log;

import java.io.File;

/** The photos the media store lists on the shared storage. */
public class ImageExtractor extends MediaExtractor {

    public ImageExtractor(final Context context, final Log log) {
        super(context, log);
    }

    @Override
    protected final Cursor queryCursor() {
        return contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
    }

    @Override
    protected final File getFileFromCursor(final Cursor cursor) {
        // A row whose path is null makes new File throw NullPointerException.
        return new File(cursor.getString(getCachedColumnIndex(cursor, MediaStore.MediaColumns.DATA)));
    }

    @Override
    public final String getSyncType() {
        return "photos.sync";
    }
}
