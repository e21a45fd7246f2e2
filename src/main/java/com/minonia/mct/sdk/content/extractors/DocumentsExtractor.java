/*
 * Collects document files by walking the external storage directory recursively instead of reading
 * a cursor. extract builds a lowercase extension list and passes it, together with the shared
 * result list, to an ExtensionFileFilter that adds each match as the walk visits it. The final
 * size is then stored in the inherited count field that getCount reads.
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

public class DocumentsExtractor extends MediaExtractor {

    final String extensions2;

    public DocumentsExtractor(final Context context, final Log log) {
        super(context, log);
        this.extensions2 = "pdf,xls,xlsx,doc,docx,wps,wpd,odt,ppt,pptx,pps,txt";
    }

    @Override
    protected final Cursor queryCursor() {
        // A null cursor would make the base extract return an empty list, but this class overrides
        // extract.
        return null;
    }

    @Override
    public final String getSyncType() {
        return "document.sync";
    }

    @Override
    protected final File getFileFromCursor(final Cursor cursor) {
        return new File(cursor.getString(this.getCachedColumnIndex(cursor, "_data")));
    }

    @Override
    public final List<com.minonia.mct.sdk.transfer.File> extract(final ContentProgress progress) {
        final List<com.minonia.mct.sdk.transfer.File> files = new ArrayList<com.minonia.mct.sdk.transfer.File>();
        // The list is lowercased so that it matches the lowercased extension the filter compares
        // against.
        final List<String> extensions = Arrays.asList("pdf,xls,xlsx,doc,docx,wps,wpd,odt,ppt,pptx,pps,txt".toLowerCase().split(","));
        final List<File> externalDirs = new ArrayList<File>();
        externalDirs.add(Environment.getExternalStorageDirectory());
        // Using TrueFileFilter as the directory filter makes listFiles descend into every
        // subdirectory.
        final IOFileFilter trueFilter = TrueFileFilter.INSTANCE;
        for (final File externalDir : externalDirs) {
            if (externalDir != null) {
                // The collection that listFiles returns is ignored; results arrive only through
                // the filter's additions to files.
                FileUtils.listFiles(Environment.getExternalStorageDirectory(), new ExtensionFileFilter(this, extensions, files, progress), trueFilter);
            }
        }
        count = files.size();
        return files;
    }
}
