/*
 * Receives a transfer's Status, holding its bytes transferred and total bytes.
 */
package com.minonia.storage.listeners;

import com.minonia.storage.file.Status;

public interface ProgressListener {
    void onProgress(Status status);
}
