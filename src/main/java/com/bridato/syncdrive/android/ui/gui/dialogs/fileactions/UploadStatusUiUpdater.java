package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Single injected instance that records whether the upload status UI is visible.
 */
@Singleton
public class UploadStatusUiUpdater {

    /**
     * Starts false and changes only through setVisible.
     */
    private boolean visible;

    @Inject
    public UploadStatusUiUpdater() {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
