/*
 * Receives broadcasts and does nothing with them; onReceive reads neither the intent nor the
 * context.
 */
package com.bridato.syncdrive.android.model.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
