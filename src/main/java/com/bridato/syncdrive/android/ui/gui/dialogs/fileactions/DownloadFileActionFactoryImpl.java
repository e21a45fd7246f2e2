/*
 * Injectable DownloadFileActionFactory whose create returns a new anonymous FileAction on each
 * call.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions;

import com.bridato.syncdrive.android.model.gui.dialogs.fileactions.FileAction;

import javax.inject.Inject;

public class DownloadFileActionFactoryImpl implements DownloadFileActionFactory {

    @Inject
    public DownloadFileActionFactoryImpl() {
    }

    @Override
    public FileAction create(long startPriority) {
        // The startPriority argument plays no part in the returned object.
        return new FileAction() {
        };
    }
}
