/*
 * Implements the empty FileDownloadController interface with an injectable no-argument constructor
 * and no state.
 */
package com.bridato.syncdrive.android.model.workers;

import javax.inject.Inject;

public class FileDownloadControllerImpl implements FileDownloadController {

    @Inject
    public FileDownloadControllerImpl() {
    }
}
