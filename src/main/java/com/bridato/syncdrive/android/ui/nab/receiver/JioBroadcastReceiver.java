/*
 * A broadcast receiver whose onReceive has an empty body, so every broadcast delivered to it is
 * ignored.
 */
package com.bridato.syncdrive.android.ui.nab.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JioBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
