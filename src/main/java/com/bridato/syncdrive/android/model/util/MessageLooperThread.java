package com.bridato.syncdrive.android.model.util;

import android.os.HandlerThread;

import com.minonia.util.Log;

/** The background thread with a Looper that message work is posted to. */
public class MessageLooperThread extends HandlerThread {

    private final Log log;

    public MessageLooperThread(Log log) {
        super("MessageLooperThread");
        this.log = log;
    }

    @Override
    protected void onLooperPrepared() {
        log.d("MessageLooperThread", "looper prepared");
    }
}
