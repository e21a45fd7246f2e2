/*
 * Groups under one contract the transfer call, saveFile, whose Status is the same type a
 * ProgressListener receives, with pause, resume and cancel controls, free-space and write-access
 * checks, existence and length checks on local paths, and counters of bytes downloaded, persisted
 * and in total.
 */
package com.minonia.storage.file.manager;

import com.minonia.storage.DataStorage;
import com.minonia.storage.content.LocalFileContentInfo;
import com.minonia.storage.file.Status;
import com.minonia.storage.listeners.ProgressListener;

import java.io.File;

/** Downloads one remote file at a time to local storage, with pause, resume and cancel. */
public interface LocalFileManager {
    int getProgress();

    void setProgress(int progress);

    void waitUntilNotified();

    String saveFile(boolean synchronous, Status status, LocalFileContentInfo fileContentInfo, DataStorage.FolderType folderType,
            ProgressListener progressListener, File[] currentFile, String filePath);

    boolean isPaused();

    void pauseDownload2();

    void resumeDownload2();

    void cancelDownload2();

    boolean isBelowThreshold(long bytes, long kilobytes);

    /**
     * The result is a boxed Boolean, so unboxing it where a boolean is needed throws if an
     * implementation returns null.
     */
    Boolean checkWriteAccess(long requiredBytes);

    String getLocalPath();

    boolean fileExists(String filePath);

    boolean hasFileOfLength(String filePath, long fileSize);

    long getBytesDownloaded();

    void setPersistedBytes(long persistedBytes);

    long getTotalBytes();

    long getAvailableBytes();

    void reset();
}
