/*
 * Two ways to get an upload action: one typed as FileAction taking two flags, one typed as
 * UploadFileAction taking a queue flag.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions;

import android.content.Context;

import com.bridato.syncdrive.android.model.gui.dialogs.fileactions.FileAction;

public interface UploadFileActionFactory {
    FileAction create(Context context, boolean longNamesHierarchyEnabled, boolean autoRetryAuthorizationFailedError);

    UploadFileAction create(Context context, boolean withQueue);
}
