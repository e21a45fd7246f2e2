/*
 * A FileAction with no state of its own, plus a nested broadcast receiver that
 * UploadFileActionFactoryImpl's instances carry as a type.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.fileactions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridato.syncdrive.android.model.gui.dialogs.fileactions.FileAction;

public class UploadFileAction implements FileAction {

    public static class UploadBroadcastReceiver extends BroadcastReceiver {
        /**
         * Returns at once, so any intent delivered here has no effect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
