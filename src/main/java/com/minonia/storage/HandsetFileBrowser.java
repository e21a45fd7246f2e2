package com.minonia.storage;

import com.minonia.storage.configuration.ExcludePathsHelper;
import com.minonia.storage.configuration.PathsConfig;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.util.IOUtils;
import com.minonia.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * HandsetFileBrowser discovers the memory card and phone
 * storage to find media files of known extensions, for the backup system to
 * handle.
 * 
 */
public class HandsetFileBrowser {
    private final HashMap<String, Integer> extensionMap = new HashMap<String, Integer>();

    private final ExcludePathsHelper excludePaths;
    private final Log log;
    private final Storage storage;
    private final DataStorage dataStorage;
    private final PathsConfig pathsConfig;
    private final FileFactory fileFactory;

    public HandsetFileBrowser(Log log, Storage storage, DataStorage dataStorage, PathsConfig pathsConfig, ExcludePathsHelper excludePathsHelper, FileFactory fileFactory) {
        this.log = log;
        this.storage = storage;
        this.dataStorage = dataStorage;
        this.pathsConfig = pathsConfig;
        this.excludePaths = excludePathsHelper;
        this.excludePaths.init(this.pathsConfig);
        this.fileFactory = fileFactory;
    }
    
    private Queue<File> pendingDirs;

    public final boolean isExtensionKnown(String extension) {
        return extensionMap.containsKey(extension);
    }

    public final boolean hasFiles(boolean filterDocuments, CancelHandler cancelHandler) {
        try {
            ArrayList<File> files = scanStorage(filterDocuments, true, cancelHandler);
            return files.size() > 0;
        } catch (SecurityException e) {
            log.error("HandsetFileBrowser", "has file, exc: %s", e);
        }
        return false;
    }

    public final ArrayList<File> browseFiles(boolean filterDocuments, CancelHandler cancelHandler) {
        ArrayList<File> files = scanStorage(filterDocuments, false, cancelHandler);
        return files;
    }

    // files found by the last scan
    private ArrayList<File> foundFiles = null;

    /**
     * storage discovery algorithm.
     * 
     * 1. if the sdcard is connected, browse the external storage folder
     * specified in HandsetStorageHandler.
     * 
     * 2. browse the phone storage folder specified in HandsetStorageHandler,
     * skipping the external storage folder found before.
     * 
     * @returns list of found files with known extensions
     * @notes should handle UI cancellation and exit silently
     */
    private ArrayList<File> scanStorage(boolean filterDocuments, boolean isHasFilesTest, CancelHandler cancelHandler) {
    	String externalSdCardPath = null;
        HashMap<String, Integer> exts = extensionMap;
        String[] newExtensions = pathsConfig.getExtensions().split(","); 
        for (String extension : newExtensions) {
            exts.put(extension, 1);
        }
        exts.put(" ", 1);
        
        foundFiles = new ArrayList<File>();
        if (dataStorage.isSdcardConnected("HandsetFileBrowser", HandsetStorageDetectionReason.READ_ONLY_ACCESS)) {
            File sdcard = storage.getExternalStorageFile("HandsetFileBrowser", HandsetStorageDetectionReason.READ_ONLY_ACCESS);
            externalSdCardPath = sdcard.getAbsolutePath();
            browseDirectory(fileFactory.create(externalSdCardPath), filterDocuments, null, isHasFilesTest, cancelHandler);
        }
        if (storage.getPhoneStorageFile("HandsetFileBrowser", HandsetStorageDetectionReason.READ_ONLY_ACCESS) != null) {
            browseDirectory(fileFactory.create(storage.getPhoneStorageFile("HandsetFileBrowser", HandsetStorageDetectionReason.READ_ONLY_ACCESS).getAbsolutePath()), filterDocuments, externalSdCardPath, isHasFilesTest, cancelHandler);
        }
        return foundFiles;
    }

    /**
     * Scans a directory for files.
     * 
     * @param dir
     *            the current directory to browse
     * @param scanStorage
     *            is a string to prevent processing of the previously found
     *            sdcard
     * @param isHasFilesTest
     *            is true if we need to stop on the first found file, false
     *            otherwise
     */
    private void browseDirectory(File dir, boolean filterDocuments, String scanStorage, boolean isHasFilesTest, CancelHandler cancelHandler) {
        pendingDirs = new ConcurrentLinkedQueue<File>();
        boolean skipFolder = scanStorage == null || scanStorage.length() == 0;
        File currentPending = null;

        log.debug("HandsetFileBrowser", "browseDir.called");

        while (true) {
            if (!skipFolder && scanStorage.equals(dir.getAbsolutePath())) {
                log.debug("HandsetFileBrowser", "skipping directory %s", scanStorage);
                if (pendingDirs.size() > 0) {
                    currentPending = pendingDirs.poll();
                } else {
                    break;
                }
            } else {
                // Process each filename that is of the correct extension

                log.debug("HandsetFileBrowser", dir.getAbsolutePath());

                File[] files = null;
                try {
                    files = dir.listFiles();
                } catch (OutOfMemoryError ex) {
                    log.debug("HandsetFileBrowser", "too much files in one folder");
                    files = IOUtils.listFiles(log, dir.getAbsolutePath(),
                            new HandsetFileFilterImpl(pathsConfig, filterDocuments, this, excludePaths));
                }
                if (files == null) {

                    if (!dir.getAbsolutePath().contains("/emmc"))
                        log.debug("HandsetFileBrowser", "Can't access folder: %s, ignore it silently", dir.getPath());

                } else {
                    for (File child : files) {
                        if (cancelHandler != null && cancelHandler.isCancelled()) {
                            log.debug("HandsetFileBrowser", "browseDir(%s) canceled.exit.0", dir);
                            return;
                        }
                        if (child.isDirectory()) {
                            // is a directory - add to queue
                            if (isBrowsable(child)) {
                                pendingDirs.offer(child);
                            }
                        } else {
                            // is a file - is it the right extension?
                            String file = child.getAbsolutePath();
                            if (file.contains("/.")) {
                                // ignore named beginning with dot
                            } else {
                                String fname = child.getName();
                                String extension = fname.substring(fname.lastIndexOf(".") + 1, fname.length());

                                if (isExtensionKnown(extension) && !excludePaths.isExcludedPath(file, pathsConfig.getExcludedPaths())) {

                                    if (filterDocuments && excludePaths.isExcludedForContentType(file, ExcludePathsHelper.ContentType.DOCUMENTS, pathsConfig)) {
                                        continue;
                                    }
                                    foundFiles.add(child);
                                    if (isHasFilesTest) {
                                        log.debug("HandsetFileBrowser", "file: %s, exit.1", child);
                                        return;

                                    }
                                }
                            }
                        }
                    }
                }
                if (pendingDirs.size() <= 0)
                    break;
                else
                    currentPending = pendingDirs.poll();
            }
            if (pendingDirs.size() < 0)
                break;
            dir = currentPending;
        }
        log.debug("HandsetFileBrowser", "browseDir.exit");
    }// browseDirectory

    /**
     * Checks if directory may be browsable.
     * Skipped directories: /sys, /proc, /dev, paths containing "/.".
     * 
     * @param directory
     * @return false for skipped directories
     */
    static public boolean isBrowsable(File directory) {
        String file = directory.getAbsolutePath();
        if (file.length() == 0 || file.startsWith("/sys") || file.startsWith("/proc")
                || file.startsWith("/dev") || file.contains("/.")) {
            return false;
        } else {
            return true;
        }
    }
}
