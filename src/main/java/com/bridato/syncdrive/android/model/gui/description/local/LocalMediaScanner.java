/*
 * Each implementation also serves as an UploadQueue.OnMediaUploadListener and adds shutdown and
 * restart calls.
 */
package com.bridato.syncdrive.android.model.gui.description.local;

import com.bridato.syncdrive.android.model.transport.UploadQueue;

public interface LocalMediaScanner extends UploadQueue.OnMediaUploadListener {

    void shutdown();

    void restart();
}
