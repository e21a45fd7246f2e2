/*
 * Filters a commons-io file walk, adding each regular file whose extension is in the given
 * lowercase list to the caller's list and reporting progress as matches are found.
 */
package com.minonia.mct.sdk.content.extractors;

import android.text.TextUtils;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

class ExtensionFileFilter implements IOFileFilter {
    final DocumentsExtractor documentsExtractor;
    final List<String> extensions;
    final List<com.minonia.mct.sdk.transfer.File> files;
    final ContentProgress progress;

    ExtensionFileFilter(final DocumentsExtractor extractor,
                        final List<String> extensions,
                        final List<com.minonia.mct.sdk.transfer.File> files,
                        final ContentProgress progress) {
        this.documentsExtractor = extractor;
        this.extensions = extensions;
        this.files = files;
        this.progress = progress;
    }

    @Override
    public final boolean accept(final File file) {
        if (file.isFile()) {
            final String extension = FilenameUtils.getExtension(file.getAbsolutePath());
            // Files without an extension are rejected; for example, Report.PDF gives PDF, which is
            // lowercased to pdf and matches.
            if (!TextUtils.isEmpty(extension) && this.extensions.contains(extension.toLowerCase())) {
                this.files.add(new com.minonia.mct.sdk.transfer.File(file.getAbsolutePath()));
                // The total is unknown during the walk, so 0 is passed; the third match reports
                // ProgressInfo(3, 0).
                this.progress.onProgress(new ProgressInfo(this.files.size(), 0));
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean accept(final File file, final String name) {
        // The child File is rebuilt so that both accept methods apply the same test.
        return accept(new File(file, name));
    }
}
