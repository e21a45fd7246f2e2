/*
 * Injectable RestoreTask listener that adds only a no-argument constructor to the
 * RestoreTask.RestoreTaskListener interface.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions.handlers;

import com.bridato.syncdrive.android.ui.datalayer.gui.endpoints.tasks.RestoreTask;

import javax.inject.Inject;

public class RestoreTaskListenerImpl implements RestoreTask.RestoreTaskListener {

    @Inject
    public RestoreTaskListenerImpl() {
    }
}
