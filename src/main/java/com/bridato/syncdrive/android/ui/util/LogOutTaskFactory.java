/*
 * Creates an AsyncTask from a context, a wipeData flag and a ResultReceiver; each implementation
 * decides what to do with them.
 */
package com.bridato.syncdrive.android.ui.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.ResultReceiver;

public interface LogOutTaskFactory {
    AsyncTask<Void, Void, Void> create(Context context, boolean wipeData, ResultReceiver resultReceiver);
}
