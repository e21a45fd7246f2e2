/*
 * A single-method contract for presenting a transfer status text; UploadStatusActivityUtils
 * implements it with a toast.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

public interface TransferStatusActivityUtils {

    void showStatus(String status);
}
