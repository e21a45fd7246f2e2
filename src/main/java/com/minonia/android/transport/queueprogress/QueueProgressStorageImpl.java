/*
 * Takes a context and a logger but keeps neither, so it holds no progress.
 */
package com.minonia.android.transport.queueprogress;

import android.content.Context;

import com.minonia.util.Log;

public class QueueProgressStorageImpl implements QueueProgressStorage {

    public QueueProgressStorageImpl(Context context, Log log) {
    }
}
