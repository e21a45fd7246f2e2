/*
 * Implements TransferStatusActivityUtils by handing each status string to Toast along with the
 * injected Context.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.content.Context;
import android.widget.Toast;

import javax.inject.Inject;

/** Shows the transfer status as a toast. */
public class DownloadStatusActivityUtils implements TransferStatusActivityUtils {

    private final Context context;

    @Inject
    public DownloadStatusActivityUtils(Context context) {
        this.context = context;
    }

    @Override
    public void showStatus(String status) {
        // Toast.makeText must be called on a thread with a Looper, normally the main thread, or it
        // throws.
        Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
    }
}
