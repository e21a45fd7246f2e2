/*
 * Implements the empty FileController interface with an injectable no-argument constructor and no
 * state.
 */
package com.bridato.syncdrive.android.model.workers;

import javax.inject.Inject;

public class FileControllerImpl implements FileController {

    @Inject
    public FileControllerImpl() {
    }
}
