/*
 * Filters a directory walk: folders always pass so the walk can descend into them. A file passes
 * only if browser knows its extension and it is not under a configured excluded path. When
 * filterDocuments is set, it must also not be in a folder that isExcludedForContentType marks for
 * documents.
 */
package com.minonia.storage;

import com.minonia.storage.configuration.ExcludePathsHelper;
import com.minonia.storage.configuration.PathsConfig;

import java.io.File;
import java.io.FileFilter;

/** Accepts folders and the files HandsetFileBrowser looks for: a known extension outside the excluded paths. */
public class HandsetFileFilterImpl implements FileFilter {
    private final PathsConfig pathsConfig;
    private final boolean filterDocuments;
    private final HandsetFileBrowser browser;
    private final ExcludePathsHelper excludePaths;

    public HandsetFileFilterImpl(PathsConfig pathsConfig, boolean filterDocuments, HandsetFileBrowser browser, ExcludePathsHelper excludePaths) {
        this.pathsConfig = pathsConfig;
        this.filterDocuments = filterDocuments;
        this.browser = browser;
        this.excludePaths = excludePaths;
    }

    @Override
    public boolean accept(File file) {
        // Directories pass even inside excluded paths, so exclusion applies only to the files in
        // them.
        if (file.isDirectory()) {
            return true;
        }
        String path = file.getAbsolutePath();
        String name = file.getName();
        // The extension is the text after the last dot, or the whole name when there is no dot;
        // e.g. "a.tar.gz" gives "gz".
        return browser.isExtensionKnown(name.substring(name.lastIndexOf('.') + 1))
                && !excludePaths.isExcludedPath(path, pathsConfig.getExcludedPaths())
                && !(filterDocuments && excludePaths.isExcludedForContentType(path, ExcludePathsHelper.ContentType.DOCUMENTS, pathsConfig));
    }
}
