package com.bridato.syncdrive.android.model.gui.description.local;

import javax.inject.Inject;

/** No media is scanned for cloud upload in this build, so there is nothing to stop or restart. */
public class LocalMediaScannerImpl implements LocalMediaScanner {

    @Inject
    public LocalMediaScannerImpl() {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void restart() {
    }
}
