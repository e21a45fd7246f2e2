/*
 * Receives broadcasts but takes no action on any of them, because onReceive is empty.
 */
package com.bridato.syncdrive.android.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LogoutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
