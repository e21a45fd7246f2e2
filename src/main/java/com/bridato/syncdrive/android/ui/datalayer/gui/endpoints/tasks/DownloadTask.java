/*
 * Holds only a nested BroadcastReceiver whose onReceive has an empty body, so any broadcast
 * delivered to that receiver causes no action.
 */
package com.bridato.syncdrive.android.ui.datalayer.gui.endpoints.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadTask {

    public static class SdcardBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
