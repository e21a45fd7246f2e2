package com.bridato.syncdrive.android.ui.gui.activities;

import javax.inject.Inject;

/** Used in stand-alone mode, where no transfer status is shown. */
public class DummyTransferStatusActivityUtils implements TransferStatusActivityUtils {

    @Inject
    public DummyTransferStatusActivityUtils() {
    }

    @Override
    public void showStatus(String status) {
    }
}
