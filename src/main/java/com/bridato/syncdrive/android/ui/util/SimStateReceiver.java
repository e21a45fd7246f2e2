/*
 * Receives broadcasts but takes no action on any of them, because onReceive is empty.
 */
package com.bridato.syncdrive.android.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SimStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
