package com.bridato.syncdrive.android.model.gui.description.local;

import javax.inject.Inject;

/** Used in stand-alone mode, where nothing is scanned. */
public class LocalMediaScannerDummyImpl implements LocalMediaScanner {

    @Inject
    public LocalMediaScannerDummyImpl() {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void restart() {
    }
}
