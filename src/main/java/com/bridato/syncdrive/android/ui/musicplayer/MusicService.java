/*
 * A Service that refuses binding: onBind returns null, so binding clients get no interface.
 */
package com.bridato.syncdrive.android.ui.musicplayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MusicService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
