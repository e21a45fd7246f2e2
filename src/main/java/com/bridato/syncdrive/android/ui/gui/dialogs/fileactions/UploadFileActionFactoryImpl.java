/*
 * Injectable UploadFileActionFactory whose two create overloads each return a new
 * UploadFileAction.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions;

import android.content.Context;

import com.bridato.syncdrive.android.model.gui.dialogs.fileactions.FileAction;

import javax.inject.Inject;

public class UploadFileActionFactoryImpl implements UploadFileActionFactory {

    @Inject
    public UploadFileActionFactoryImpl() {
    }

    @Override
    public FileAction create(Context context, boolean longNamesHierarchyEnabled, boolean autoRetryAuthorizationFailedError) {
        // Declared as FileAction but always an UploadFileAction; the context and both flags do not
        // change the result.
        return new UploadFileAction();
    }

    @Override
    public UploadFileAction create(Context context, boolean withQueue) {
        // The context and withQueue argument play no part in the returned object.
        return new UploadFileAction();
    }
}
