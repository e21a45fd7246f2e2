/*
 * Base for extractors that list files from a cursor supplied by a subclass. extract asks
 * queryCursor for rows, maps each row to a java.io.File through getFileFromCursor, and keeps
 * existing files that pass the extension check. It then reports progress and onCompleted and
 * stores the list size in count. Subclasses also provide getSyncType, which tags the debug log
 * lines.
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.interfaces.Extractor;
import com.minonia.mct.sdk.transfer.File;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public abstract class MediaExtractor implements Extractor
{
    final ContentResolver contentResolver;
    final List<String> extensions;

    protected Context context;
    final Log log;

    /**
     * A value of -1 means no column index has been looked up yet.
     */
    int columnIndexCache;
    private int skippedCount;
    int count;

    protected MediaExtractor(final Context context, final String extensionsCSV, final Log log)
    {
        this.columnIndexCache = -1;
        this.skippedCount = 0;
        this.log = log;
        this.context = context;
        this.contentResolver = context.getContentResolver();
        // Extensions are lowercased here, and the per-file check lowercases the extension taken
        // from the path.
        final String[] extensionsTmp = extensionsCSV.toLowerCase().split(",");
        this.extensions = ((extensionsTmp.length == 0) ? new ArrayList<String>() : Arrays.asList(extensionsTmp));
        // getSyncType runs here before the subclass constructor body, so any subclass field it
        // reads is not yet set.
        log.debug(this.getSyncType(), "ctor");
    }

    protected MediaExtractor(final Context context, final Log log)
    {
        this(context, "", log);
    }

    @Override
    public List<File> extract(final ContentProgress progress)
    {
        final List<File> files = new ArrayList<File>();
        // skippedCount is reset on each run, so getSkippedCount describes only the latest extract.
        skippedCount=0;
        final Cursor cursor = queryCursor();
        if (cursor != null)
        {
            try
            {
                final int total = cursor.getCount();
                int current = 0;
                while (cursor.moveToNext())
                {
                    final java.io.File toAdd = getFileFromCursor(cursor);
                    boolean added = false;
                    // A row whose file does not exist is neither added nor counted as skipped.
                    if (toAdd.exists())
                    {
                        if (!extensions.contains(FilenameUtils.getExtension(toAdd.getAbsolutePath()).toLowerCase()))
                        {
                            files.add(new com.minonia.mct.sdk.transfer.File(toAdd.getAbsolutePath()));
                            added = true;
                        }
                        else
                        {
                            skippedCount++;
                        }
                    }
                    if (added)
                    {
                        // current counts only added files, while total counts every cursor row, so
                        // 10 rows with 7 files added ends at ProgressInfo(7, 10).
                        progress.onProgress(new ProgressInfo(++current, total));
                    }
                }
            }
            finally
            {
                // Closing in finally releases the cursor even if getFileFromCursor throws.
                cursor.close();
            }
        }
        log.debug(this.getSyncType(), "retrieved files " + files.size());
        // A null cursor still reaches this line and reports onCompleted with 0.
        progress.onCompleted("", files.size());
        count = files.size();
        return files;

    }

    protected abstract Cursor queryCursor();

    protected abstract java.io.File getFileFromCursor(final Cursor cursor);

    public abstract String getSyncType();

    /** The number of files the latest extract returned. */
    public final int getCount()
    {
        return count;
    }

    public final int getSkippedCount()
    {
        return skippedCount;
    }

    final int getCachedColumnIndex(final Cursor cursor, final String columnName)
    {
        // The first lookup is kept and returned on every later call, whatever columnName is
        // passed.
        if (this.columnIndexCache != -1)
        {
            return this.columnIndexCache;
        }
        return this.columnIndexCache = cursor.getColumnIndex(columnName);
    }
}
