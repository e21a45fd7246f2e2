/*
 * Callbacks the sync code uses to report backup state, upload status and per-message-type
 * progress, and to show notifications. The implementer also supplies the FileAction objects that
 * drive uploads and downloads, and says whether an activity is running.
 */
package com.bridato.syncdrive.android.model.application;

import com.bridato.syncdrive.android.model.gui.dialogs.fileactions.FileAction;
import com.bridato.syncdrive.android.model.util.sync.SyncUtils;
import com.minonia.mct.sdk.content.extraction.messages.MessageType;

import java.util.List;

public interface SyncListener {

    void onBackupStateChanged(SyncUtils.BACKUP_STATE status, SyncUtils.BACKUP_INFO info, boolean action);

    void showUploadStatus(boolean isResume);

    void hideUploadStatus();

    /**
     * Two flags choose the upload action variant: handling of the long-names hierarchy, and
     * automatic retry after an authorization-failed error.
     */
    FileAction getUploadFileAction(boolean isLongNamesHierarchyEnabled, boolean autoRetryAuthorizationFailedError);

    FileAction getUploadFileActionWithQueue(boolean isAutoUpload);

    FileAction getDownloadFileAction(long startPriority);

    void onNotEnoughSpace();

    /**
     * This method and the two after it each take the message types in the paused, running or
     * completed state.
     */
    void showMessagesPaused(List<MessageType> typesList);

    void showMessagesInProgress(List<MessageType> typesList);

    void showMessagesCompleted(List<MessageType> typesList);

    void showPendingNotification();

    void showIdleNotification();

    void onSyncError(int syncErrorNotificationType);

    void onContactsSynced();

    void showDataNotification();

    void showWarningNotification();

    void showErrorNotification();

    void registerGcmReceiver();

    void showSplashNotification(int notificationId);

    boolean isActivityRunning();
}
