/*
 * init must run first: it fills roots with the phone and external storage paths and appFolders
 * with the secondary and public files folders, each ending in "/". isExcludedPath matches a file
 * against the comma-separated excluded list, using absolute entries directly and relative ones
 * under every root. isExcludedForContentType matches documents against appFolders. All matching is
 * by path prefix on whole folder names.
 */
package com.minonia.storage.configuration;

import com.minonia.storage.DataStorage;
import com.minonia.storage.HandsetStorageDetectionReason;
import com.minonia.storage.Storage;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells which paths the file browser skips: the configured excluded folders under each storage root and,
 * for documents, the app's own public files folders.
 */
public class ExcludePathsHelper {

    public enum ContentType {
        DOCUMENTS
    }

    private static final String TAG = "ExcludePathsHelper";
    private final Log log;
    private final Storage storage;
    private final DataStorage dataStorage;
    private final List<String> roots = new ArrayList<>();
    private final List<String> appFolders = new ArrayList<>();

    public ExcludePathsHelper(Log log, Storage storage, DataStorage dataStorage) {
        this.log = log;
        this.storage = storage;
        this.dataStorage = dataStorage;
    }

    public final void init(PathsConfig pathsConfig) {
        // Cleared first, so a repeated init does not keep stale paths.
        roots.clear();
        appFolders.clear();
        addPath(roots, storage.getPhoneStoragePath(TAG, HandsetStorageDetectionReason.READ_ONLY_ACCESS));
        addPath(roots, storage.getExternalStoragePath(TAG, HandsetStorageDetectionReason.READ_ONLY_ACCESS));
        addPath(appFolders, storage.getSecondaryStoragePath(TAG, HandsetStorageDetectionReason.READ_ONLY_ACCESS));
        addPath(appFolders, dataStorage.getPublicFilesExternalPath(TAG, HandsetStorageDetectionReason.READ_ONLY_ACCESS));
        log.d(TAG, "init: roots %s, app folders %s, excluded %s", roots, appFolders, pathsConfig.getExcludedPaths());
    }

    private static void addPath(List<String> list, String path) {
        if (path != null && path.length() > 0) {
            // The trailing slash keeps prefix tests on folder boundaries; e.g. root "/sdcard/"
            // joined with "Music" gives "/sdcard/Music".
            list.add(path.endsWith("/") ? path : path + "/");
        }
    }

    public final boolean isExcludedPath(String file, String excludedPaths) {
        if (excludedPaths == null) {
            return false;
        }
        // E.g. "Android/data, /mnt/tmp" gives one relative entry, tried under each root, and one
        // absolute entry; empty entries such as those from ",," are skipped.
        for (String excluded : excludedPaths.split(",")) {
            excluded = excluded.trim();
            if (excluded.length() == 0) {
                continue;
            }
            if (excluded.startsWith("/") ? isUnder(file, excluded) : isUnderRoot(file, excluded)) {
                return true;
            }
        }
        return false;
    }

    private boolean isUnderRoot(String file, String relative) {
        for (String root : roots) {
            if (isUnder(file, root + relative)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isUnder(String file, String folder) {
        // Adding "/" stops "/sdcard/Music" from matching "/sdcard/Musicals/x".
        return file.startsWith(folder.endsWith("/") ? folder : folder + "/");
    }

    public final boolean isExcludedForContentType(String file, ContentType contentType, PathsConfig pathsConfig) {
        // pathsConfig is not read here; only appFolders decide.
        if (contentType == ContentType.DOCUMENTS) {
            for (String folder : appFolders) {
                if (isUnder(file, folder)) {
                    return true;
                }
            }
        }
        return false;
    }
}
