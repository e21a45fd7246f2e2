/*
 * A broadcast receiver whose onReceive returns at once, so no intent delivered to it has any
 * effect.
 */
package com.bridato.syncdrive.android.ui.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MusicIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
