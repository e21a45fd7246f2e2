/*
 * A broadcast receiver that cancels one posted notification of this app by its id.
 */
package com.bridato.syncdrive.android.model.util.listeners;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Removes the notification whose id comes as the "notifid" extra. */
public class ClearNotifsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the extra the id defaults to 0, so notification 0 is cancelled.
        manager.cancel(intent.getIntExtra("notifid", 0));
    }
}
