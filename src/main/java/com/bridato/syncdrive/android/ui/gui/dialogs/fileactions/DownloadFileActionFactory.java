/*
 * Makes a FileAction from a start priority value given as a long.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions;

import com.bridato.syncdrive.android.model.gui.dialogs.fileactions.FileAction;

public interface DownloadFileActionFactory {
    FileAction create(long startPriority);
}
